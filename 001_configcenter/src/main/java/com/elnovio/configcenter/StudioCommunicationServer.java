/*
 * Lets an outside process ask the IDE to open a type's source file. A datagram client receives
 * text messages, and GOTO requests are resolved through TypeSystem to a source file, which is
 * opened in an editor before the project frame is raised. One server is kept per project in the
 * project's user data and is created lazily by instance(). Its client is started in the
 * constructor and runs until stop() is called.
 */
package com.elnovio.configcenter;

import com.elnovio.commons.util.datagram.LocalDatagramClient;
import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerImpl;

import gw.fs.IFile;
import gw.lang.reflect.IFileBasedType;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.util.UIUtil;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class StudioCommunicationServer {

  /**
   * User-data key under which instance() caches the project's server.
   */
  public static final Key<StudioCommunicationServer> KEY = Key.create(StudioCommunicationServer.class.getName() + "__INSTANCE__");

  private LocalDatagramClient _dm;
  private Project _project;

  private StudioCommunicationServer(Project project) {
    _project = project;
    _dm = new LocalDatagramClient(11170) {
      @Override
      public void receiveMessage(final String msg) {
        handleMessage(msg);
      }
    };
    _dm.start();
  }

  /**
   * Returns the project's cached server, or constructs and stores one on first request, which also
   * starts its datagram client.
   */
  public static StudioCommunicationServer instance(Project project) {
    StudioCommunicationServer server = project.getUserData(KEY);
    if ( server == null ) {
      server = new StudioCommunicationServer(project);
      project.putUserData(KEY, server);
    }
    return server;
  }

  private void handleMessage(final String msg) {
    // Only messages of the form GOTO:<type name> are acted on. For example, "GOTO:a.b.C" splits
    // into ["GOTO", "a.b.C"] and a.b.C is looked up; any further colon-separated parts are
    // ignored.
    if (msg.startsWith("GOTO:")) {
      String[] strings = msg.split(":");
      if (strings.length > 1) {
        final String typeName = strings[1];
        // Type lookup, editor opening and frame changes are deferred to the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            IType type = TypeSystem.getByFullNameIfValid(typeName, TypeSystem.getGlobalModule());
            if (type instanceof IFileBasedType) {
              IFileBasedType fileType = (IFileBasedType) type;
              IFile[] iFiles = fileType.getSourceFiles();
              if (iFiles!= null && iFiles.length > 0) {
                IFile iFile = iFiles[0];
                if (iFile instanceof IDEAFile) {
                  IDEAFile ideaFile = (IDEAFile) iFile;
                  VirtualFile vfile = ideaFile.getVirtualFile();
                  if (vfile!=null) {
                    PsiManager psiManager = PsiManagerImpl.getInstance(_project);
                    PsiFile psiFile = psiManager.findFile(vfile);
                    if (psiFile != null) {
                      NavigationUtil.activateFileWithPsiElement(psiFile);
                      JFrame jFrame = UIUtil.getFrame(_project);

                      // Clear the minimized bit and briefly set always-on-top so the frame rises
                      // above other windows, then drop that flag so the frame behaves normally
                      // afterwards.
                      jFrame.setExtendedState(jFrame.getExtendedState() & ~Frame.ICONIFIED);
                      jFrame.setState(Frame.NORMAL);
                      jFrame.setAlwaysOnTop(true);
                      jFrame.toFront();
                      jFrame.requestFocus();
                      jFrame.setAlwaysOnTop(false);
                    }
                  }

                }
              }
            }
          }
        });
      }
    }
  }

  public void stop(){
    _dm.stop();
  }
}
