/*
 * Supplies the editor for a web service collection's configuration provider setting, which names a
 * type to act as the provider. The panel shows two info labels and a text field whose popup
 * suggests the qualified names of classes that inherit from the provider interface, found in the
 * module's content and dependencies. On commit, the typed name must resolve in the Gosu type
 * system and be assignable to that interface, and only then is it written into the setting. The
 * setting's string form is its type name, and service or port changes leave the editor untouched.
 */
package com.elnovio.configcenter.wsc;

import com.elnovio.configcenter.intellitext.ChainedDocumentFilter;
import com.elnovio.configcenter.intellitext.IntelliTextField;
import com.elnovio.configcenter.intellitext.PopupIntelliTextField;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.pl.domain.intellitext.PopupListModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;

import gw.internal.schema.gw.xsd.config.webservicecollection.ConfigurationProvider;
import gw.internal.xml.xsd.typeprovider.XmlSchemaIndex;
import gw.internal.xml.xsd.typeprovider.schema.WsdlService;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.lang.psi.impl.resolvers.PsiTypeResolver;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.util.Reference;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.xml.namespace.QName;

public class ConfigurationProviderSettingType extends WebserviceCollectionSettingType<ConfigurationProvider> {

  /**
   * Fully qualified interface name used both to find the PSI class for suggestions and to resolve
   * its IType on commit, so the popup and the check refer to the same interface.
   */
  public static final String CONFIGURATION_PROVIDER_CLASS_NAME = "gw.xml.ws.IWsiWebserviceConfigurationProvider";

  @Override
  public String getId() {
    return "ConfigurationProvider";
  }

  @Override
  public WebserviceCollectionSettingEditor getEditor(IModule module, Project project, PsiFile psiFile, final ConfigurationProvider setting, List<XmlSchemaIndex> schemaIndexes) {
    return new WebserviceCollectionSettingEditor() {
      public final JPanel _settingPanel;
      public final IntelliTextField _typeNameTextField;
      {
        this._settingPanel = new JPanel(new GridBagLayout());

        // Only gridx is given, so GridBagLayout places each component directly below the last one
        // added in its column: the two info labels stack across both columns, and the label and
        // field then share the row beneath them.
        GridBagConstraints gbcLabel = new GridBagConstraints();
        GridBagConstraints gbcField = new GridBagConstraints();


        GridBagConstraints gbcInfoLabel = new GridBagConstraints();
        gbcInfoLabel.gridx = 0;
        gbcInfoLabel.anchor = GridBagConstraints.CENTER;
        gbcInfoLabel.insets = new Insets(2, 5, 5, 5);
        gbcInfoLabel.fill = GridBagConstraints.BOTH;
        // Spanning both columns lets the centred info text sit over the label column and the field
        // column alike.
        gbcInfoLabel.gridwidth = 2;
        gbcLabel.gridx = 0;
        gbcLabel.anchor = GridBagConstraints.EAST;
        gbcLabel.insets = new Insets(2, 5, 2, 5);
        gbcField.gridx = 1;
        // Only the field column takes extra width, so widening the panel stretches the text field
        // and not the label.
        gbcField.weightx = 1.0;
        gbcField.fill = GridBagConstraints.HORIZONTAL;

        JLabel infoLabel1 = new JLabel(WSCBundle.message("WebserviceCollection.SettingType.ConfigurationProvider.InfoLabel.Part1"));
        JLabel infoLabel2 = new JLabel(WSCBundle.message("WebserviceCollection.SettingType.ConfigurationProvider.InfoLabel.Part2"));
        infoLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel2.setHorizontalAlignment(SwingConstants.CENTER);

        final JLabel newUrlLabel = new JLabel(WSCBundle.message("WebserviceCollection.SettingType.ConfigurationProvider.TypeName"));
        List<String> subTypes = new ArrayList<String>();

        // The IntelliJ module matching the Gosu module bounds the inheritor search to that
        // module's content and its dependencies.
        Module ijmodule = GosuModuleUtil.getModule(module);
        GlobalSearchScope scope = ijmodule.getModuleContentWithDependenciesScope();

        // Resolved relative to the edited file; if the interface can't be found, the suggestion
        // list stays empty and commit still checks whatever is typed.
        PsiClass psiClass = PsiTypeResolver.resolveType(CONFIGURATION_PROVIDER_CLASS_NAME, psiFile);

        JavaPsiFacade.getInstance(project).findClass(CONFIGURATION_PROVIDER_CLASS_NAME, GlobalSearchScope.allScope(project));

        if (psiClass != null) {
          // Passing true searches inheritors at any depth, so a class that reaches the
          // interface through an intermediate type is offered too.
          Collection<PsiClass> psiSubTypes = ClassInheritorsSearch.search(psiClass, scope, true).findAll();
          for (PsiClass subType : psiSubTypes) {
            subTypes.add(subType.getQualifiedName());
          }
        }

        // Popup model over a fixed list of type names. Elements are the name strings themselves,
        // so insertion text and display text are identical.
        class Model extends PopupListModel
        {
          final List<String> subTypes;
          Model( List<String> subTypes )
          {
            this.subTypes = subTypes;
          }

          public PopupListModel createSubset( List subset )
          {
            // The subset becomes both the filtered and the unfiltered list of the new Model, since
            // both getters return the same list.
            return new Model( subset );
          }

          public List getModel()
          {
            return subTypes;
          }

          public List getUnfilteredModel()
          {
            return subTypes;
          }

          public String getInsertionTextFrom( Object element )
          {
            return ( String )element;
          }

          public String getDisplayText( Object element )
          {
            return ( String )element;
          }

          public String getTypeName()
          {
            return null;
          }

          public Object parseElement( String strValue )
          {
            // Only names from the suggestion list parse; anything else yields null, for example a
            // misspelt class name.
            return subTypes.contains( strValue ) ? strValue : null;
          }

        }

        _typeNameTextField = new PopupIntelliTextField(new ChainedDocumentFilter(), null, new Model( subTypes ), false, setting.TypeName());
        _settingPanel.add(infoLabel1, gbcInfoLabel);
        _settingPanel.add(infoLabel2, gbcInfoLabel);

        _settingPanel.add(newUrlLabel, gbcLabel);
        _settingPanel.add(_typeNameTextField, gbcField);


        // A setting with no type name leaves the field empty.
        if (setting.TypeName() != null)
        {
          _typeNameTextField.setText(setting.TypeName());
        }
      }

      @Override
      public JComponent getEditorComponent() {
        return _settingPanel;
      }

      @Override
      public boolean commit() {
        // Trimmed so that surrounding spaces neither fail the lookup nor get stored.
        String newTypeName = _typeNameTextField.getText().trim();
        // Null means the name doesn't resolve to a valid type, and that case is reported as not
        // found before the interface check runs.
        IType type = TypeSystem.getByFullNameIfValid(newTypeName);
        if (type == null) {
          MessageDisplay.displayError(WSCBundle.message("WebserviceCollection.ConfigurationProvider.Type_Not_Found"));
          return false;
        }
        // The interface is resolved in the global module, not in the module the editor was opened
        // for.
        IType expectedType = TypeSystem.getByFullName(CONFIGURATION_PROVIDER_CLASS_NAME, TypeSystem.getGlobalModule());
        // This accepts implementors at any depth, as the popup offers.
        if(!expectedType.isAssignableFrom(type)){
          MessageDisplay.displayError(WSCBundle.message("WebserviceCollection.ConfigurationProvider.Type_Does_Not_Implement_Proper_Interface"));
          return false;
        }
        // The setting changes only after both checks pass; a false return leaves it as it was.
        setting.setTypeName$(newTypeName);
        return true;
      }

      // The provider type doesn't depend on the chosen service or port, so there is nothing to
      // refresh.
      @Override
      public void selectedServiceAndPortChanged(Reference<QName> serviceQName, Reference<QName> portQName, Map<QName, WsdlService> servicesByQName) {
        //NOP
      }
    };
  }


  public Class<ConfigurationProvider> getXmlClass() {
    return ConfigurationProvider.class;
  }

  /**
   * Used as the setting's text form; this is null when no type name has been set, the same case
   * the editor checks for before filling the field.
   */
  public String toString(ConfigurationProvider setting) {
    return setting.TypeName();
  }

}
