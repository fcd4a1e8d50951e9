/*
 * Holds a single, lazily created index of category references across all typelists. Its
 * constructor indexes every typelist the MetadataLoader reports and then subscribes to virtual
 * file system events. For a deleted typelist file (seen in before) or a created or changed one
 * (seen in after), it queues updateTypelistCategories with invokeLater. That method drops the
 * typelist's old entries, indexes it again and tells the listeners which typelists changed.
 */
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.TypelistNameUtil;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.CaseInsensitiveMap;
import com.elnovio.configcenter.metadata.LinkedCaseInsensitiveMap;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.messages.MessageBusConnection;

import gw.util.CaseInsensitiveSet;
import gw.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CategoryRegistry implements BulkFileListener
{

  private static CategoryRegistry INSTANCE;
  public static CategoryRegistry getInstance()
  {
    if( INSTANCE == null )
    {
      INSTANCE = new CategoryRegistry();
    }

    return INSTANCE;
  }

  // Maps category typelist name to category code to a list of (TypecodeNode, CategoryNode) pairs from which it is referenced
  private Map<String, Map<String, Collection<Pair<TypecodeNode, CategoryNode>>>> myTypelistCategoryMap = new CaseInsensitiveMap();
  // Maps typelist name to a list of TypecodeNodes that belong to it and have one or more mapped categories
  private Map<String, Collection<TypecodeNode>> myTypelistTypecodesMap = new CaseInsensitiveMap();
  /**
   * Listeners are called in the order they were added.
   */
  private List<ICategoryRegistryListener> myListeners = new ArrayList<ICategoryRegistryListener>();

  // do not construct via new( ) outside of getInstance( )
  private CategoryRegistry()
  {
    for( String typelist : MetadataLoader.getInstance().getTypelistNames() )
    {
      processTypelist( typelist );
    }

    MessageBusConnection appCnx = ApplicationManager.getApplication().getMessageBus().connect();
    appCnx.subscribe( VirtualFileManager.VFS_CHANGES, this );
  }

  /**
   * Adds index entries but never clears old ones. It returns every category typelist referenced,
   * plus typelistName if any typecode had categories. For example, if typecode x of "A" has
   * categories (B,1) and (C,null), it stores A→[x] and B→1→[(x,(B,1))], and returns {A,B,C}. A
   * null name or an unknown typelist returns an empty set.
   */
  private Collection<String> processTypelist( String typelistName )
  {
    Set<String> affectedTypelists = new CaseInsensitiveSet<String>();
    boolean bAffected = false;

    if( typelistName != null )
    {
      TypelistNodeBase typelist = MetadataLoader.getInstance().getTypelist( typelistName );

      if( typelist != null )
      {
        for( TypecodeNode typecode : typelist.getTypecodes() )
        {
          List<? extends CategoryNode> categories = typecode.getCategories();

          if( !categories.isEmpty() )
          {
            // Appends to any existing list, so repeating this for a typelist without first
            // removing its entries would add duplicates.
            Collection<TypecodeNode> typecodes = myTypelistTypecodesMap.get( typelistName );
            if( typecodes == null )
            {
              typecodes = new ArrayList<TypecodeNode>();
              myTypelistTypecodesMap.put( typelistName, typecodes );
            }
            typecodes.add( typecode );
            bAffected = true;
          }
          for( CategoryNode category : categories )
          {
            String categoryTypelist = category.getTypelist();
            // A category without a typelist is ignored. One with a typelist but no code still
            // counts as affected but is not indexed.
            if( categoryTypelist == null )
            {
              continue;
            }
            affectedTypelists.add( categoryTypelist );
            String categoryCode = category.getCode();
            if( categoryCode == null )
            {
              continue;
            }
            Map<String, Collection<Pair<TypecodeNode, CategoryNode>>> categoryCodeMap = myTypelistCategoryMap.get( categoryTypelist );
            if( categoryCodeMap == null )
            {
              // A linked map keeps codes in the order they are first seen, and that is the order
              // getCategories returns them.
              categoryCodeMap = new LinkedCaseInsensitiveMap<Collection<Pair<TypecodeNode, CategoryNode>>>();
              myTypelistCategoryMap.put( categoryTypelist, categoryCodeMap );
            }
            Collection<Pair<TypecodeNode, CategoryNode>> typecodes = categoryCodeMap.get( categoryCode );
            if( typecodes == null )
            {
              typecodes = new ArrayList<Pair<TypecodeNode, CategoryNode>>();
              categoryCodeMap.put( categoryCode, typecodes );
            }
            typecodes.add( new Pair<TypecodeNode, CategoryNode>( typecode, category ) );
          }
        }
      }
    }
    if( bAffected )
    {
      affectedTypelists.add( typelistName );
    }
    return affectedTypelists;
  }

  public Collection<String> getCategories( String typelistName )
  {
    Map<String, Collection<Pair<TypecodeNode, CategoryNode>>> subMap = myTypelistCategoryMap.get( typelistName );
    // Null means no indexed typecode refers to any code of that typelist.
    return subMap != null ? subMap.keySet() : null;
  }

  public Collection<Pair<TypecodeNode, CategoryNode>> getCategoryTypecodes( String typelistName, String categoryCode )
  {
    Map<String, Collection<Pair<TypecodeNode, CategoryNode>>> subMap = myTypelistCategoryMap.get( typelistName );
    if( subMap != null )
    {
      return subMap.get( categoryCode );
    }
    return null;
  }

  public void addListener( ICategoryRegistryListener listener )
  {
    myListeners.add( listener );
  }

  public void removeListener( ICategoryRegistryListener listener )
  {
    myListeners.remove( listener );
  }

  public TypecodeNode getCategoryTypecode( CategoryNode category )
  {
    return getCategoryTypecode( category.getTypelist(), category.getCode() );
  }

  /**
   * Looks the typecode up through the MetadataLoader, not the index. It returns null for a null
   * argument or an unknown typelist.
   */
  public TypecodeNode getCategoryTypecode( String categoryTypelist, String categoryCode )
  {
    if( categoryTypelist == null || categoryCode == null )
    {
      return null;
    }
    TypelistNodeBase typelist = MetadataLoader.getInstance().getTypelist( categoryTypelist );

    return typelist != null ? typelist.getTypecode( categoryCode ) : null;
  }

  @SuppressWarnings ({"UnusedDeclaration"})
  public static interface ICategoryRegistryListener
  {
    public boolean typelistCategoriesChanged( Collection<String> affectedTypelists, VirtualFile file );
  }


  //
  // file system listeners
  //

  private void updateTypelistCategories( VirtualFile file )
  {
    // The typelist name comes from the file path. Removing the typecodes entry and then each of
    // its pairs clears the old index before processTypelist adds the current state.
    Set<String> affectedTypelists = new CaseInsensitiveSet<String>();
    String typelistName = TypelistNameUtil.INSTANCE.getName( new File( file.getPath() ) );

    if( typelistName != null )
    {
      Collection<TypecodeNode> typecodes = myTypelistTypecodesMap.remove( typelistName );
      if( typecodes != null )
      {
        affectedTypelists.add( typelistName );
        for( TypecodeNode typecode : typecodes )
        {
          for( CategoryNode category : typecode.getCategories() )
          {
            String categoryTypelist = category.getTypelist();
            if( categoryTypelist != null )
            {
              affectedTypelists.add( categoryTypelist );
              Map<String, Collection<Pair<TypecodeNode, CategoryNode>>> categories = myTypelistCategoryMap.get( categoryTypelist );
              if( categories != null )
              {
                Collection<Pair<TypecodeNode, CategoryNode>> categoryTypecodes = categories.get( category.getCode() );
                if( categoryTypecodes != null )
                {
                  for( Iterator<Pair<TypecodeNode, CategoryNode>> iter = categoryTypecodes.iterator(); iter.hasNext(); )
                  {
                    Pair<TypecodeNode, CategoryNode> pair = iter.next();

                    // Pairs are matched by identity, because they hold the exact objects stored by
                    // processTypelist. Only the first match is removed. Emptied lists and code
                    // maps are left in place, so a code can still appear in getCategories with an
                    // empty list.
                    if( pair.getFirst() == typecode && pair.getSecond() == category )
                    {
                      iter.remove();
                      break;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Indexes the typelist again and merges its affected names. A null name contributes nothing.
    affectedTypelists.addAll( processTypelist( typelistName ) );

    // Listeners are called only when something changed. Their boolean return value is not used.
    if( !affectedTypelists.isEmpty() )
    {
      for( ICategoryRegistryListener listener : myListeners )
      {
        listener.typelistCategoriesChanged( affectedTypelists, file );
      }
    }
  }

  /**
   * Deletions are detected before the change is applied. The update itself is deferred with
   * invokeLater, so it runs later on the event dispatch thread.
   */
  public void before( @NotNull List<? extends VFileEvent> events )
  {
    for( final VFileEvent event : events )
    {
      if( event instanceof VFileDeleteEvent )
      {
        final VirtualFile file = event.getFile();
        if( TypelistUtil.isTypelistFile( file ) )
        {
          ApplicationManager.getApplication().invokeLater(
            new Runnable()
            {
              public void run()
              {
                updateTypelistCategories( file );
              }
            }
          );
        }
      }
    }
  }

  public void after( @NotNull List<? extends VFileEvent> events )
  {
    for( VFileEvent event : events )
    {
      // Only creations and content changes are handled here. Deletions are handled in before.
      if( event instanceof VFileCreateEvent || event instanceof VFileContentChangeEvent )
      {
        final VirtualFile file = event.getFile();
        if( TypelistUtil.isTypelistFile( file ) )
        {
          ApplicationManager.getApplication().invokeLater(
            new Runnable()
            {
              public void run()
              {
                updateTypelistCategories( file );
              }
            }
          );
        }
      }
    }
  }
}
