package com.ixtanix.mitiviin.network2;

import i.g0;

import l.q.f_2;
import l.q.i_2;
import l.q.s;

public interface ContentDetailApi {
    @f_2("/api/contentdetail/parentId/{parentId}")
    l.b<g0> fetchContentByParentId(@i_2("Authorization") String authorization, @s("parentId") String parentId);
}
