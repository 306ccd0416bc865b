/*
 * Modules are collected by add, dropped by clear and read back through the iterator.
 */
package de.brisarel.ui.moduleworkspace;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The selected modules of a workspace, in the order they were selected.
 */
public class SelectedModulesContainer {

    /**
     * A LinkedHashSet ignores a repeated add, so a module keeps its first place, and WidgetWorker
     * takes that first module as the alignment reference.
     */
    private final Set<ModuleWidget> modules = new LinkedHashSet<>();

    public void add(ModuleWidget module) {
        modules.add(module);
    }

    public void clear() {
        modules.clear();
    }

    public boolean contains(ModuleWidget module) {
        return modules.contains(module);
    }

    public int getModuleCount() {
        return modules.size();
    }

    public Iterator<ModuleWidget> moduleIterator() {
        return modules.iterator();
    }
}
