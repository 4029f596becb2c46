/*
 * Role list paging that adds nothing to the base paging fields.
 */
package com.je.mescadaboot.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RolePagination extends Pagination {
}
