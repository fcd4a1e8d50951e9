/*
 * Decides which files the metadata editor accepts and creates a MetadataEditor for each accepted
 * file. A file qualifies only inside a GW project, and then either as a typelist file while the
 * typelist editor setting is on, or as an entity file while the entity editor setting is on. In
 * both cases the file must also sit under that kind's metadata or extensions directory.
 * isEditorEnabled combines the same two settings with the LOB editor setting.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.configcenter.editor.StudioEditorProvider;
import com.elnovio.configcenter.entities.EntityUtil;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.modules.key.MultiDirKey;
import com.elnovio.modules.key.VDirKey;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class MetadataEditorProvider extends StudioEditorProvider {

    private static final String NAME = "Metadata Editor";

    public static final String ID = "MetadataEditor";

    public MetadataEditorProvider() {
        this(ID, NAME);
    }

    public MetadataEditorProvider(String id, String name) {
        super(id, name);
    }

    /**
     * Because && binds tighter than ||, each file-kind branch carries its own setting and
     * directory check, while the GW project check guards both branches.
     */
    public boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file) {

        return StudioUtilities.isGWProject(project) &&
            (TypelistUtil.isTypelistFile(file) &&
                StudioSettings.getInstance().isTypelistEditorEnabled() &&
                checkMetadataDirs(file,  CommonsConfigResourceKeys.METADATA_TYPELIST_DIR, CommonsConfigResourceKeys.EXTENSIONS_TYPELIST_DIR)

                ||

            EntityUtil.isEntityFile(file) &&
                StudioSettings.getInstance().isEntityEditorEnabled() &&
                checkMetadataDirs(file,  CommonsConfigResourceKeys.METADATA_ENTITY_DIR, CommonsConfigResourceKeys.EXTENSIONS_ENTITY_DIR));
    }

    private boolean checkMetadataDirs(VirtualFile file, MultiDirKey metadataDir, VDirKey extensionsDir) {
        // A LightVirtualFile exists only in memory and has no disk path to match against roots, so
        // it is accepted without the directory check.
        if (file instanceof LightVirtualFile) {
            //Always opens existing LightVirtualFile
            return true;
        }

        // Accepts the file when any metadata root contains it, or when the extensions root does.
        File f = new File(file.getPath());
        return metadataDir.getDirs().getRootDirForFile(f) != null ||
            extensionsDir.getDir().getRootDirForFile(f) != null;
    }

    /**
     * True when the typelist or the entity editor is switched on, but never while the LOB editor
     * setting is on.
     */
    protected boolean isEditorEnabled() {
        return (StudioSettings.getInstance().isTypelistEditorEnabled() ||
                StudioSettings.getInstance().isEntityEditorEnabled()) &&
          !StudioSettings.getInstance().isLOBEditorEnabled();
    }

    @Override
    protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
        return new MetadataEditor(project, file);
    }

}
