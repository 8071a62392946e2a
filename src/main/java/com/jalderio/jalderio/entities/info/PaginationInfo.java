package com.jalderio.jalderio.entities.info;

import java.io.Serializable;

/**
 * Paging block of a response's meta; nothing reads its members, it only has to stay Serializable
 * inside MetaInfo.
 */
public class PaginationInfo implements Serializable {
}
