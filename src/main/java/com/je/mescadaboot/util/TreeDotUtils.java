package com.je.mescadaboot.util;

import com.je.mescadaboot.domain.SumTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns flat lists of SumTree nodes into trees, keeping the list's order among siblings.
 */
public class TreeDotUtils {

    private static final String ROOT_PARENT_ID = "-1";

    /**
     * A node whose parent is not in the list is a root.
     */
    public static <T extends SumTree> List<SumTree<T>> convertListToTreeDot(List<T> list) {
        Map<String, SumTree<T>> byId = new HashMap<>();
        for (T node : list) {
            byId.put(node.getId(), node);
        }
        List<SumTree<T>> roots = new ArrayList<>();
        for (T node : list) {
            SumTree<T> parent = byId.get(node.getParentId());
            if (parent == null || parent == node) {
                roots.add(node);
            } else {
                if (parent.getChildren() == null) {
                    parent.setChildren(new ArrayList<>());
                }
                parent.getChildren().add(node);
            }
        }
        for (T node : list) {
            node.setHasChildren(node.getChildren() != null && !node.getChildren().isEmpty());
        }
        return roots;
    }

    /**
     * As convertListToTreeDot, but a node whose parent chain does not reach a root (parentId "-1")
     * within the list is left out.
     */
    public static <T extends SumTree> List<SumTree<T>> convertListToTreeDotFilter(List<T> list) {
        Map<String, T> byId = new HashMap<>();
        for (T node : list) {
            byId.put(node.getId(), node);
        }
        List<T> reachable = new ArrayList<>();
        for (T node : list) {
            T current = node;
            int steps = 0;
            while (current != null && !ROOT_PARENT_ID.equals(current.getParentId()) && steps++ < list.size()) {
                current = byId.get(current.getParentId());
            }
            if (current != null && ROOT_PARENT_ID.equals(current.getParentId())) {
                reachable.add(node);
            }
        }
        return convertListToTreeDot(reachable);
    }
}
