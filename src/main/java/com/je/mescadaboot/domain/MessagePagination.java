/*
 * Message list paging, also filtered by message type and read state.
 */
package com.je.mescadaboot.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MessagePagination extends Pagination {

    private String type;

    private String isRead;
}
