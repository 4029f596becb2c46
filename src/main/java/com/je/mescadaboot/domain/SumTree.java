package com.je.mescadaboot.domain;

import lombok.Data;

import java.util.List;

/**
 * A node of a tree built by TreeDotUtils; roots of a full tree have parentId "-1".
 */
@Data
public class SumTree<T> {

    private String id;

    private String parentId;

    private Boolean hasChildren;

    private List<SumTree<T>> children;
}
