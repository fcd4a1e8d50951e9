package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.entities.EntityUtil;
import com.elnovio.configcenter.metadata.entity.EntityEditorComponent;
import com.elnovio.configcenter.metadata.typelist.TypelistEditorComponent;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class MetadataEditorComponentFactory {

    /**
     * Factory method creating corresponding MetadataEditorComponent for provided VirtualFile.
     *
     * @param project currently active project
     * @param file file being edited
     * @param metadataEditor editor
     * @return corresponding MetadataEditorComponent
     */
    public static MetadataEditorComponent createMetadataEditorComponent(Project project, VirtualFile file, MetadataEditor metadataEditor) {
        // The typelist test comes first, so a file that passes both tests gets the typelist
        // component. A file that passes neither gets the plain component.
        if (TypelistUtil.isTypelistFile(file)) {
            return new TypelistEditorComponent(project, file, metadataEditor);
        }
        if (EntityUtil.isEntityFile(file)) {
            return new EntityEditorComponent(project, file, metadataEditor);
        }
        return new MetadataEditorComponent(project, file, metadataEditor);
    }

}
