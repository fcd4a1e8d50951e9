/*
 * Maps debugger positions between Gosu fragments injected into entity display-name files and the
 * classes that the debugged VM loads for them. For a breakpoint in an injected fragment,
 * getDisplayNameFile walks back to the host display-name file, and that file's base name gives the
 * class name used to list loaded classes, request class-prepare events and find locations for a
 * line. In the other direction, a location in a class named displayname.X is resolved to the type
 * entity.X, then to its display-name file, then to the first fragment injected into it. The
 * methods throw NoDataException when a position does not belong to a display-name file, which
 * tells the debugger that this manager does not handle that position.
 */
package com.elnovio.configcenter.rules.debug;

import com.elnovio.configcenter.entitynames.EntityNamesUtil;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.entity.displayName.DisplayName;
import com.elnovio.pl.system.entity.displayName.Entity;
import com.intellij.debugger.NoDataException;
import com.intellij.debugger.PositionManager;
import com.intellij.debugger.SourcePosition;
import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.requests.ClassPrepareRequestor;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.xml.XmlTag;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.request.ClassPrepareRequest;

import gw.config.CommonServices;
import gw.fs.IFile;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.util.InjectedElementEditor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This class is required to link the entity displayname file to the corresponding injected fragment.
 */
public class DysplayNamesPositionManager implements PositionManager
{
  /**
   * Supplies the virtual-machine proxy and the requests manager used below.
   */
  private final DebugProcess _debugProcess;

  public DysplayNamesPositionManager( DebugProcess debugProcess )
  {
    _debugProcess = debugProcess;
  }

  @NotNull
  public List<Location> locationsOfLine( ReferenceType type, SourcePosition position ) throws NoDataException
  {
    VirtualFile displayNameFile = getDisplayNameFile( position.getFile() );
    if( displayNameFile == null ) {
      throw new NoDataException();
    }

    try {
      int line = position.getLine() + 1;
      // On VMs newer than 1.4, the stratum-aware overload is used with the "Java" stratum and no
      // source-name filter; older VMs use the plain overload.
      List<Location> locations = _debugProcess.getVirtualMachineProxy().versionHigher( "1.4" )
                                 ? type.locationsOfLine( "Java", null, line )
                                 : type.locationsOfLine( line );
      // A null or empty result is reported as no data, so the debugger does not place the
      // breakpoint through this manager.
      if( locations == null || locations.isEmpty() ) {
        throw new NoDataException();
      }

      return locations;
    }
    catch( AbsentInformationException e ) {
      throw new NoDataException();
    }
  }

  public ClassPrepareRequest createPrepareRequest( ClassPrepareRequestor requestor, SourcePosition position ) throws NoDataException
  {
    VirtualFile displayNameFile = getDisplayNameFile( position.getFile() );
    if( displayNameFile == null ) {
      throw new NoDataException();
    }

    // The request waits for the class named after the display-name file, so breakpoints can be set
    // when that class loads.
    return _debugProcess.getRequestsManager().createClassPrepareRequest( requestor, getClassName( displayNameFile ) );
  }

  public SourcePosition getSourcePosition( Location location ) throws NoDataException
  {
    if( location != null ) {
      ReferenceType referenceType = location.declaringType();
      String referenceTypeName = referenceType.name();

      // referenceTypeName = displayname.xxx
      if( referenceTypeName.startsWith( "displayname." ) ) {
        IType type = TypeSystem.getByFullName( "entity." + referenceTypeName.substring( referenceTypeName.indexOf( '.' ) + 1 ) );
        Entity entity = PLDependencies.getDisplayNamesLoader().getEntity( type );

        final DisplayName displayName = entity.getDisplayName( null );

        // The definition file is resolved through the Gosu file system, and the cast requires it
        // to be an IDEAFile so that its virtual file and PSI file can be found in the execution
        // environment's project.
        IFile iFile = CommonServices.getFileSystem().getIFile( displayName.getLocation().getFile() );
        Project project = (Project)TypeSystem.getExecutionEnvironment().getProject().getNativeProject();
        PsiManager psiManager = PsiManager.getInstance( project );
        PsiFile psiFile = psiManager.findFile( ((IDEAFile)iFile).getVirtualFile() );

        PsiFile injectedPsiFile = findInjectedFragment( (XmlFileImpl)psiFile );
        if( injectedPsiFile != null ) {
          // Converts back from the one-based JDI line to a zero-based SourcePosition line.
          return SourcePosition.createFromLine( injectedPsiFile, location.lineNumber() - 1 );
        }
      }
    }

    throw new NoDataException();
  }

  private PsiFile findInjectedFragment( XmlFileImpl psiFile )
  {
    // Uses the first DisplayName tag under the root and takes its fourth child by position; a file
    // with no such tag, or with fewer than four children, throws an index exception.
    XmlTag[] displayName = psiFile.getRootTag().findSubTags( "DisplayName" );
    PsiElement psiElement = displayName[0].getChildren()[3];                // TODO: how can I find GOSU_TEXT statically
    List<Pair<PsiElement, TextRange>> injectedPsiFiles = InjectedLanguageManager.getInstance( psiFile.getProject() ).getInjectedPsiFiles( psiElement );
    // A null result means nothing is injected into that element, so no position can be given.
    if( injectedPsiFiles == null ) {
      return null;
    }
    // Only the first injected file is used, even when several are present.
    final Pair<PsiElement, TextRange> elementTextRangePair = injectedPsiFiles.get( 0 );
    return (PsiFile) elementTextRangePair.getFirst();
  }

  @NotNull
  public List<ReferenceType> getAllClasses( SourcePosition classPosition ) throws NoDataException
  {
    VirtualFile displayNameFile = getDisplayNameFile( classPosition.getFile() );
    if( displayNameFile == null ) {
      throw new NoDataException();
    }

    // Lists only classes with that name that the VM has already loaded, so the list may be empty.
    List<ReferenceType> list = _debugProcess.getVirtualMachineProxy().classesByName( getClassName( displayNameFile ) );
    return list;
  }

  /**
   * Returns the host file only when the editor's original PSI file is backed by an
   * injected-fragment window whose delegate is an entity-name file; in every other case it returns
   * null.
   */
  public static VirtualFile getDisplayNameFile(PsiFile input) {
    PsiFile psiFile = input.getUserData(InjectedElementEditor.ORIGINAL_PSI_FILE);
    if(psiFile != null) {
      VirtualFile virtualFile = psiFile.getVirtualFile();
      if (virtualFile instanceof VirtualFileWindow){
        virtualFile = ((VirtualFileWindow) virtualFile).getDelegate();

        if (EntityNamesUtil.isEntityNameFile(virtualFile)) {
          return virtualFile;
        }
      }
    }

    return null;
  }

  private String getClassName( VirtualFile aDisplayNameFile ) {
    // The class name is derived from the file's base name by EntityNamesUtil.getTypeName.
    String className = EntityNamesUtil.getTypeName( aDisplayNameFile.getNameWithoutExtension() );

    return className;
  }

}
