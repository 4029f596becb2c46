/*
 * Collects a set of modules together with each one's chain of ancestors, so that a filtered module
 * list can still be built into a tree. Parents are found by id in an index of the full list, and
 * the result keeps the order in which modules were first reached.
 */
package com.je.mescadaboot.util;

import com.je.mescadaboot.domain.entity.ModuleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListToTreeUtil {

    /**
     * The given modules plus every ancestor of theirs that is found in all, each once.
     */
    public static List<ModuleEntity> treeWhere(List<ModuleEntity> nodes, List<ModuleEntity> all) {
        Map<String, ModuleEntity> allById = new HashMap<>();
        for (ModuleEntity module : all) {
            allById.put(module.getId(), module);
        }
        Map<String, ModuleEntity> result = new LinkedHashMap<>();
        for (ModuleEntity node : nodes) {
            ModuleEntity current = node;
            // Stopping at an id already collected ends the climb where it joins a chain walked
            // earlier, and also ends any cycle of parent ids.
            while (current != null && !result.containsKey(current.getId())) {
                result.put(current.getId(), current);
                current = allById.get(current.getParentId());
            }
        }
        return new ArrayList<>(result.values());
    }
}
