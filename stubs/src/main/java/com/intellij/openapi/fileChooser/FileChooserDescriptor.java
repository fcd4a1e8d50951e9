// Stand-in for the platform's description of what a file chooser may pick (files, folders, jars ...).
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

public class FileChooserDescriptor implements Cloneable {
    private final boolean myChooseFiles;
    private final boolean myChooseFolders;
    private final boolean myChooseJars;
    private final boolean myChooseJarsAsFiles;
    private final boolean myChooseJarContents;
    private final boolean myChooseMultiple;
    private String myTitle = "";
    private String myDescription = "";

    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars,
                                 boolean chooseJarsAsFiles, boolean chooseJarContents, boolean chooseMultiple) {
        myChooseFiles = chooseFiles;
        myChooseFolders = chooseFolders;
        myChooseJars = chooseJars;
        myChooseJarsAsFiles = chooseJarsAsFiles;
        myChooseJarContents = chooseJarContents;
        myChooseMultiple = chooseMultiple;
    }

    public boolean isChooseFiles() {
        return myChooseFiles;
    }

    public boolean isChooseFolders() {
        return myChooseFolders;
    }

    public boolean isChooseJars() {
        return myChooseJars;
    }

    public boolean isChooseJarsAsFiles() {
        return myChooseJarsAsFiles;
    }

    public boolean isChooseJarContents() {
        return myChooseJarContents;
    }

    public boolean isChooseMultiple() {
        return myChooseMultiple;
    }

    public String getTitle() {
        return myTitle;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    public String getDescription() {
        return myDescription;
    }

    public void setDescription(String description) {
        myDescription = description;
    }

    public boolean isFileSelectable(VirtualFile file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            return myChooseFolders;
        }
        boolean jar = "jar".equalsIgnoreCase(file.getExtension());
        return myChooseFiles || (jar && (myChooseJars || myChooseJarsAsFiles));
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
