/*
 * Edits a web-service collection XML document through a Swing view: a top panel holds the resource
 * URL list and an environment chooser, and a tabbed lower area shows a settings table and a tree
 * of fetched files. The URL list model and the _settings list hold the editable state.
 * reloadFromDisk fills them from the document text, and commitChanges rebuilds a
 * WebserviceCollection from them and writes it back. Fetching downloads every URL into a target
 * directory beside the document; recalculateServiceInformation then indexes those files for the
 * setting editors. Button handlers are wrapped so they run in the module's execution context and
 * report failures in an error dialog.
 */
package com.elnovio.configcenter.wsc;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.configcenter.view.AbstractView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.RefreshQueue;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTabbedPane;

import gw.api.scm.ScmAdapterException;
import gw.config.CommonServices;
import gw.internal.ext.org.apache.commons.collections.iterators.IteratorEnumeration;
import gw.internal.schema.gw.xsd.config.webservicecollection.Resource;
import gw.internal.schema.gw.xsd.config.webservicecollection.Setting;
import gw.internal.schema.gw.xsd.config.webservicecollection.WebserviceCollection;
import gw.internal.schema.gw.xsd.config.webservicecollection.anonymous.elements.Setting_Service;
import gw.internal.schema.gw.xsd.config.webservicecollection.anonymous.elements.WebserviceCollection_Resources;
import gw.internal.schema.gw.xsd.config.webservicecollection.anonymous.elements.WebserviceCollection_Settings;
import gw.internal.xml.xsd.typeprovider.IWsdlPortTypeData;
import gw.internal.xml.xsd.typeprovider.XmlSchemaIndex;
import gw.internal.xml.xsd.typeprovider.XmlSchemaResourceTypeLoaderBase;
import gw.internal.xml.xsd.typeprovider.schema.WsdlPort;
import gw.internal.xml.xsd.typeprovider.schema.WsdlService;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.SafeCallable;
import gw.plugin.ij.util.SafeRunnable;
import gw.plugin.ij.util.UIUtil;
import gw.util.GosuExceptionUtil;
import gw.util.MutableBoolean;
import gw.util.Reference;
import gw.util.ReferenceWithName;
import gw.util.concurrent.LockingLazyVar;
import gw.xml.XmlElement;
import gw.xml.XmlException;
import gw.xml.XmlParseOptions;
import gw.xml.XmlSchemaAccess;
import gw.xml.ws.Wsdl2Gosu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.xml.namespace.QName;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.combobox.ListComboBoxModel;

public class WebserviceCollectionView extends AbstractView {
  protected final static Logger LOG = Logger.getInstance(WebserviceCollectionView.class);

  /**
   * Undo manager handed to the base view through getUndoManager; it is created fresh in init.
   */
  private AtomicUndoManager _undoManager;
  /**
   * Resource URLs in display order. The fetch action reads them, and _settingsXml writes them out
   * as Resource elements in this order.
   */
  private ListBasedListModel<String> _resourceUrlListModel;
  private JButton _removeResourceButton;
  private JTree _tree;
  /**
   * Schema indexes of the fetched files. recalculateServiceInformation rebuilds them, and they are
   * passed to every setting editor that editSetting opens.
   */
  private List<XmlSchemaIndex> _schemaIndexes;
  /**
   * Kept in a field so promptToFetchResources can run the same fetch logic directly, with a null
   * event.
   */
  private ActionListener _fetchAction;
  /**
   * Settings in table order. Table row i is _settings.get(i), and this order is the order written
   * back to the document.
   */
  private List<Setting> _settings;
  private SettingsTableModel _settingsTableModel;
  private JTable _settingsTable;
  private JButton _editSettingButton;
  private JButton _removeSettingButton;
  private JButton _moveUpButton;
  private JButton _moveDownButton;

  /**
   * Changed only through setDirty; the constructor starts it at false.
   */
  private boolean _dirty;
  private JList<String> _resourceUrlList;
  private JComboBox<String> _envList;

  /**
   * Runs init, which creates the models before the base class builds anything.
   */
  public WebserviceCollectionView(StudioEditor editor) {
    super(editor, false);
    _dirty = false;
    init();
  }

  public void setDirty(boolean value) {
    _dirty = value;
  }

  @Override
  public boolean isDirty() {
    return _dirty;
  }

  /**
   * The models and lists are created before super.init() because the panel builders and
   * reloadFromDisk dereference them and would fail on null fields.
   */
  @Override
  public void init() {
    _undoManager = new AtomicUndoManager();
    _resourceUrlListModel = new ListBasedListModel<>();

    _schemaIndexes = new ArrayList<>();
    _settings = new ArrayList<>();
    _settingsTableModel = new SettingsTableModel();

    super.init();
  }

  @Override
  protected JComponent generateMainPanel() {
    // Both panels are built as constructor arguments, so they exist before reloadFromDisk runs.
    // That method writes into _envList and the buttons those builders create. A load failure is
    // logged and shown, but the empty panel is still returned.
    JSplitPane mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, makeTopPanel(), makeTabPane());
    mainPanel.setResizeWeight(0.35);
    try {
      reloadFromDisk();
    } catch (Exception e) {
      LOG.error(e);
      String unableLoadMsg = msg("WSC.Errors.LoadingFile", getVirtualFile().getName());
      Messages.showErrorDialog(unableLoadMsg + " : " + e.getMessage(), unableLoadMsg);
    }
    return mainPanel;
  }

  private JComponent makeTabPane() {
    // Settings come first and fetched resources second; each tab's content is built once, here.
    JBTabbedPane tabPane = new JBTabbedPane(SwingConstants.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
    JComponent settingsPanel = makeSettingsPanel();
    tabPane.addTab(WSCBundle.message("WebserviceCollection.Settings_Tab_Title"), settingsPanel);
    tabPane.addTab(WSCBundle.message("WebserviceCollection.Fetched_Resources_Tab_Title"), makeFetchedResourcesPanel());
    return tabPane;
  }

  public VirtualFile getTargetDirectory() {
    return getTargetDirectory(false);
  }

  /**
   * Looks up the child named by WSCUtil.getTargetName in the document's folder. An existing
   * directory is returned whatever create is. When it is absent, a new one is made inside a write
   * action only if create is true, otherwise null is returned. An IOException from the creation is
   * wrapped in a RuntimeException.
   */
  public VirtualFile getTargetDirectory(boolean create) {
    final VirtualFile file = getVirtualFile();
    final VirtualFile parent = file.getParent();
    final String targetName = WSCUtil.getTargetName(file);
    VirtualFile target = parent.findChild(targetName);
    if (target == null && create) {
      return ApplicationManager.getApplication().runWriteAction(new Computable<VirtualFile>() {
        @Override
        public VirtualFile compute() {
          try {
            return parent.createChildDirectory(requestor(), targetName);
          } catch (IOException e) {
            throw new RuntimeException(e);
          }
        }
      });
    } else {
      return target;
    }
  }

  /**
   * Requestor object passed to the virtual file system when the target directory is created.
   */
  private Object requestor() {
    return WebserviceCollectionView.class;
  }

  private JComponent makeDetailsPanel() {
    {
      VirtualFile targetDirectory = getTargetDirectory();
      if (targetDirectory != null && targetDirectory.isDirectory()) {
        for (VirtualFile file : targetDirectory.getChildren()) {
          if (!file.isDirectory()) {
            String gosuNamespace;
            try {
              gosuNamespace = XmlSchemaIndex.getGosuNamespace(url(file), TypeSystem.getGlobalModule());
            } catch (MalformedURLException e) {
              throw GosuExceptionUtil.forceThrow(e);
            }
            XmlSchemaIndex<?> schemaIndex = XmlSchemaResourceTypeLoaderBase.findSchemaForNamespace(TypeSystem.getGlobalModule(), gosuNamespace);
            for (String typeName : schemaIndex.getAllTypeNames(null)) {
              IType type = TypeSystem.getByFullName(typeName);
              if (type instanceof IWsdlPortTypeData) {
                IWsdlPortTypeData portTypeData = (IWsdlPortTypeData) type;
                if (portTypeData.isService()) {
                  System.out.println(portTypeData);
                }
              }
            }
          }
        }
      }
    }

    JList serviceList = new JList();
    JEditorPane editor = new JEditorPane();
    editor.setEditable(false);

    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JBScrollPane(serviceList), new JBScrollPane(editor));
    splitPane.setResizeWeight(0.25);
    return new JBScrollPane(splitPane);
  }

  /**
   * Asks the platform to make the document writable. Every editing handler returns without changes
   * when this yields false.
   */
  public boolean acceptForEdit() {
    return ReadonlyStatusHandler.ensureFilesWritable(getProject(), new VirtualFile[]{getVirtualFile()});
  }

  private JComponent makeSettingsPanel() {
    JPanel settingsPanel = new JPanel(new BorderLayout());
    // Single selection is what the edit, remove and move handlers rely on, since each reads one
    // getSelectedRow index.
    _settingsTable = new JTable(_settingsTableModel);
    _settingsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _settingsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // Column indices 0 to 5 must exist in SettingsTableModel, which reports six columns; the last,
    // the description, gets the extra width.
    _settingsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
    _settingsTable.getColumnModel().getColumn(1).setPreferredWidth(100);
    _settingsTable.getColumnModel().getColumn(2).setPreferredWidth(100);
    _settingsTable.getColumnModel().getColumn(3).setPreferredWidth(100);
    _settingsTable.getColumnModel().getColumn(4).setPreferredWidth(100);
    _settingsTable.getColumnModel().getColumn(5).setPreferredWidth(400);
    settingsPanel.add(new JBScrollPane(_settingsTable), BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel();
    JButton _addSettingButton = new JButton(WSCBundle.message("WebserviceCollection.Add_Setting_Button_Title"));
    _editSettingButton = new JButton(WSCBundle.message("WebserviceCollection.Edit_Setting_Button_Title"));
    _removeSettingButton = new JButton(WSCBundle.message("WebserviceCollection.Remove_Setting_Button_Title"));
    _moveUpButton = new JButton(WSCBundle.message("WebserviceCollection.Move_Up_Button_Title"));
    _moveDownButton = new JButton(WSCBundle.message("WebserviceCollection.Move_Down_Button_Title"));
    _settingsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Example with three rows: selecting row 0 enables edit, remove and down but not up (0 > 0
        // is false). Selecting row 2 disables down, because 2 < 2 is false. With no selection, all
        // four stay disabled.
        boolean rowIsSelected = _settingsTable.getSelectedRowCount() == 1;
        _editSettingButton.setEnabled(rowIsSelected);
        _removeSettingButton.setEnabled(rowIsSelected);
        _moveUpButton.setEnabled(rowIsSelected && _settingsTable.getSelectedRow() > 0);
        _moveDownButton.setEnabled(rowIsSelected && _settingsTable.getSelectedRow() < _settingsTable.getRowCount() - 1);
      }
    });

    buttonPanel.add(_addSettingButton);
    buttonPanel.add(_editSettingButton);
    buttonPanel.add(_removeSettingButton);
    buttonPanel.add(_moveUpButton);
    buttonPanel.add(_moveDownButton);
    settingsPanel.add(buttonPanel, BorderLayout.NORTH);
    addWrappedActionListener(_addSettingButton, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Builds a fresh popup on each click, with one item per registered setting type. Picking
        // one opens editSetting with no existing setting, and a non-null result is appended and
        // committed by addSetting.
        JPopupMenu popup = new JPopupMenu();
        for (final WebserviceCollectionSettingType settingType : WebserviceCollectionSettingTypes.getSettingTypes()) {
          JMenuItem menuItem = new JMenuItem(settingType.getName());
          menuItem.setForeground(_settingsTable.getForeground());
          menuItem.setBackground(_settingsTable.getBackground());
          menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD | Font.ITALIC));
          addWrappedActionListener(menuItem, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              if (!acceptForEdit()) {
                return;
              }
              Setting setting = editSetting(getModule(), settingType, null);
              if (setting != null) {
                _settingsTableModel.addSetting(setting);
              }
            }
          });
          popup.add(menuItem);
        }
        Component component = (Component) e.getSource();
        int pWidth = popup.getPreferredSize().width;
        int pHeight = popup.getPreferredSize().height;
        // The popup is at least as wide as the Add button and opens directly below it, at y equal
        // to the button height.
        popup.setPreferredSize(new Dimension(Math.max(component.getWidth(), pWidth), pHeight));
        popup.show(component, 0, component.getHeight());
      }
    });
    addWrappedActionListener(_editSettingButton, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!acceptForEdit()) {
          return;
        }
        // editSetting works on a reparsed copy, so cancelling leaves this row's object untouched.
        // Only a non-null result replaces the row and triggers a commit with schema refresh.
        Setting setting = _settings.get(_settingsTable.getSelectedRow());
        WebserviceCollectionSettingType<? extends Setting> settingType = WebserviceCollectionSettingTypes.getSettingType(setting.getClass());
        Setting ret = editSetting(getModule(), settingType, setting);
        if (ret != null) {
          _settings.set(_settingsTable.getSelectedRow(), ret);
          _settingsTableModel.fireTableRowsUpdated(_settingsTable.getSelectedRow(), _settingsTable.getSelectedRow());
          try {
            commitChangesWithWscRefresh();
          } catch (IOException ex) {
            throw GosuExceptionUtil.forceThrow(ex);
          }
        }
      }
    });
    addWrappedActionListener(_removeSettingButton, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!acceptForEdit()) {
          return;
        }
        // The model removes the row, fires the delete event and commits; the selection listener
        // then updates the buttons for whatever row is selected afterwards.
        _settingsTableModel.removeSetting(_settingsTable.getSelectedRow());
      }
    });
    addWrappedActionListener(_moveUpButton, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!acceptForEdit()) {
          return;
        }
        // The selection moves with the row, so repeated clicks keep moving the same setting. The
        // button is enabled only when the row is above 0, so selectedRow - 1 is at least 0.
        final int selectedRow = _settingsTable.getSelectedRow();
        _settingsTableModel.moveUp(selectedRow);
        _settingsTable.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);
      }
    });
    addWrappedActionListener(_moveDownButton, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!acceptForEdit()) {
          return;
        }
        // Mirrors the move-up handler; enabling guarantees selectedRow + 1 is still a valid row.
        final int selectedRow = _settingsTable.getSelectedRow();
        _settingsTableModel.moveDown(selectedRow);
        _settingsTable.getSelectionModel().setSelectionInterval(selectedRow + 1, selectedRow + 1);
      }
    });
    return settingsPanel;
  }

  /**
   * Reassigned on every editSetting call; the listeners created in that call read these fields, so
   * they always refer to the dialog currently open.
   */
  private JComboBox _serviceComboBox;
  private JComboBox _portComboBox;

  /**
   * Builds and shows the edit dialog, returning the edited setting after OK, or null after cancel
   * or Escape. The working copy is a new instance of the type's XML class when setting is null,
   * otherwise it is reparsed from setting.bytes(), so _settings is unchanged until the caller
   * stores the result. ret[0] is read once setVisible(true) returns, so the result depends on the
   * dialog blocking until it is disposed.
   */
  private Setting editSetting(IModule module, final WebserviceCollectionSettingType settingType, Setting setting) {
    // A one-element array lets the OK listener hand the result out of the anonymous class.
    final Setting[] ret = {null};
    final Setting fsetting; // needed for anon class
    try {
      fsetting = setting == null ? (Setting) settingType.getXmlClass().newInstance() : Setting.parse(setting.bytes());
    } catch (Exception e) {
      throw GosuExceptionUtil.forceThrow(e);
    }
    final WebserviceCollectionSettingEditor settingEditor = settingType.getEditor(module, getProject(), getPsiFile(), fsetting, _schemaIndexes);
    final WebserviceCollectionSettingEditorDialog dialog = new WebserviceCollectionSettingEditorDialog(UIUtil.getFrame(getProject()), settingType.getName(), true) {
    };

    // env/server area
    JPanel envServerPanel = new JPanel(new GridBagLayout());
    envServerPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    GridBagConstraints gbcLabel = new GridBagConstraints();
    GridBagConstraints gbcField = new GridBagConstraints();
    GridBagConstraints gbcOptional = new GridBagConstraints();
    // Label in column 0, field in column 1 taking all spare width, and an "optional" marker in
    // column 2. Only gridx is set, so each label, field and marker triple added in order forms its
    // own row.
    gbcLabel.gridx = 0;
    gbcLabel.insets = new Insets(2, 5, 2, 5);
    gbcLabel.fill = GridBagConstraints.BOTH;
    gbcField.gridx = 1;
    gbcField.weightx = 1.0;
    gbcField.fill = GridBagConstraints.HORIZONTAL;
    gbcOptional.gridx = 2;
    gbcOptional.insets = new Insets(2, 5, 2, 5);
    JLabel envLabel = new JLabel(WSCBundle.message("WebserviceCollection.Env_Label"));
    envLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    // Env and server fields start from the working copy, which yields empty text for a new
    // setting.
    JTextField envTextField = new JTextField(fsetting.Env());
    JLabel envOptionalLabel = new JLabel(WSCBundle.message("WebserviceCollection.Optional"));
    JLabel serverLabel = new JLabel(WSCBundle.message("WebserviceCollection.Server_Label"));
    serverLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    JTextField serverTextField = new JTextField(fsetting.Server());
    JLabel serverOptionalLabel = new JLabel(WSCBundle.message("WebserviceCollection.Optional"));

    JLabel serviceLabel = new JLabel(WSCBundle.message("WebserviceCollection.Service_Label"));
    serviceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    _serviceComboBox = new JComboBox();

    JLabel serviceOptionalLabel = new JLabel(WSCBundle.message("WebserviceCollection.Optional"));
    JLabel portLabel = new JLabel(WSCBundle.message("WebserviceCollection.Port_Label"));
    portLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    _portComboBox = new JComboBox();
    JLabel portOptionalLabel = new JLabel(WSCBundle.message("WebserviceCollection.Optional"));
    envServerPanel.add(envLabel, gbcLabel);
    envServerPanel.add(envTextField, gbcField);
    envServerPanel.add(envOptionalLabel, gbcOptional);
    envServerPanel.add(serverLabel, gbcLabel);
    envServerPanel.add(serverTextField, gbcField);
    envServerPanel.add(serverOptionalLabel, gbcOptional);

    envServerPanel.add(serviceLabel, gbcLabel);
    envServerPanel.add(_serviceComboBox, gbcField);
    envServerPanel.add(serviceOptionalLabel, gbcOptional);
    envServerPanel.add(portLabel, gbcLabel);
    envServerPanel.add(_portComboBox, gbcField);
    envServerPanel.add(portOptionalLabel, gbcOptional);

    // Index 0 means "no service". The combo listener, the OK handler and the port listener all
    // treat index 0 as none.
    _serviceComboBox.addItem(""); // an empty service entry
    // serviceMap maps each service QName to its port QNames, taken from the fetched files.
    // servicesByQName keeps the WsdlService objects so the setting editor can look them up.
    final Map<QName, Set<QName>> serviceMap = new TreeMap<>(WsdlService.QNAME_COMPARATOR);
    final Map<QName, WsdlService> servicesByQName = new TreeMap<>(WsdlService.QNAME_COMPARATOR);
    for (Map.Entry<WsdlService, Set<WsdlPort>> entry : getServiceMap().entrySet()) {
      WsdlService service = entry.getKey();
      Set<QName> ports = new TreeSet<>(WsdlService.QNAME_COMPARATOR);
      for (WsdlPort wsdlPort : entry.getValue()) {
        ports.add(wsdlPort.getQName());
      }
      serviceMap.put(service.getQName(), ports);
      servicesByQName.put(service.getQName(), service);
    }
    // A saved service or port missing from the fetched files is still added. For example, a saved
    // service that no fetched file declares gets an empty port set, plus its saved port, so the
    // current choice can be shown and kept.
    if (fsetting.Service() != null) {
      QName serviceName = fsetting.Service().ServiceName();
      Set<QName> ports = serviceMap.get(serviceName);
      if (ports == null) {
        ports = new TreeSet<>(WsdlService.QNAME_COMPARATOR);
        serviceMap.put(serviceName, ports);
      }
      QName portName = fsetting.Service().PortName();
      if (portName != null && !ports.contains(portName)) {
        ports.add(portName);
      }
    }
    // Each item wraps the QName in a ReferenceWithName whose text comes from qnameToString.
    for (QName wsdlService : serviceMap.keySet()) {
      _serviceComboBox.addItem(new ReferenceWithName<>(wsdlService, qnameToString(wsdlService)));
    }
    // Rebuilds the port combo from the selected service. Index 0 leaves it empty and disabled. Any
    // other index adds an empty entry at port index 0, then that service's ports by local name.
    ActionListener serviceComboBoxActionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        _portComboBox.removeAllItems();
        if (_serviceComboBox.getSelectedIndex() == 0) {
          _portComboBox.setEnabled(false);
        } else {
          _portComboBox.addItem(""); // an empty port entry
          QName selectedService = ((Reference<QName>) _serviceComboBox.getSelectedItem()).get();
          Set<QName> ports = serviceMap.get(selectedService);
          for (QName wsdlPort : ports) {
            _portComboBox.addItem(new ReferenceWithName<>(wsdlPort, wsdlPort.getLocalPart()));
          }
          _portComboBox.setEnabled(true);
        }
      }
    };
    if (fsetting.Service() != null) {
      // The saved service is selected with a fresh Reference to its QName, matched against the
      // combo items by equality. The listener is called by hand because it is only registered
      // further down, so this programmatic selection does not trigger it.
      _serviceComboBox.setSelectedItem(new Reference<>(fsetting.Service().ServiceName()));
      serviceComboBoxActionListener.actionPerformed(null);
      if (fsetting.Service().PortName() != null) {
        // The port listener is also added later, so the setting editor is not told about this
        // initial service and port choice.
        _portComboBox.setSelectedItem(new Reference<>(fsetting.Service().PortName()));
      }
    } else {
      // With no saved service, the first item (the empty entry) is selected, and the listener
      // disables the port combo.
      serviceComboBoxActionListener.actionPerformed(null);
    }

    // ok/cancel area
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton(WSCBundle.message("WebserviceCollection.Ok"));
    JButton cancelButton = new JButton(WSCBundle.message("WebserviceCollection.Cancel"));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    // Enter activates OK. Escape disposes the dialog like Cancel, leaving ret[0] null.
    dialog.getRootPane().setDefaultButton(okButton);
    dialog.getRootPane().registerKeyboardAction(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });

    // Blank env or server text is stored as null, so the attribute is dropped rather than written
    // empty. A Service element is written only when a real service is chosen; its port is null
    // when port index 0 is selected.
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // set the env and server variable
        String env = envTextField.getText().trim();
        String server = serverTextField.getText().trim();
        if (env.length() == 0) {
          env = null;
        }
        if (server.length() == 0) {
          server = null;
        }
        fsetting.setEnv$(env);
        fsetting.setServer$(server);

        // set the service and port values
        if (_serviceComboBox.getSelectedIndex() > 0) {
          Reference<QName> serviceRef = (Reference<QName>) _serviceComboBox.getSelectedItem();
          fsetting.setService$(new Setting_Service());
          fsetting.Service().setServiceName$(serviceRef.get());
          if (_portComboBox.getSelectedIndex() > 0) {
            Reference<QName> portRef = (Reference<QName>) _portComboBox.getSelectedItem();
            fsetting.Service().setPortName$(portRef.get());
          } else {
            fsetting.Service().setPortName$(null);
          }
        } else {
          fsetting.setService$(null);
        }

        // get the edits for the specific setting type
        if (settingEditor.commit()) {
          ret[0] = fsetting;
          dialog.dispose();
        }
      }
    });

    JPanel settingPanel = new JPanel(new BorderLayout());
    // Nested borders give a 5-pixel margin, a lowered bevel, then 5 pixels of inner padding around
    // the type editor.
    settingPanel.setBorder(new CompoundBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), new BevelBorder(BevelBorder.LOWERED)), new EmptyBorder(5, 5, 5, 5)));
    settingPanel.add(settingEditor.getEditorComponent(), BorderLayout.CENTER);
    _serviceComboBox.addActionListener(serviceComboBoxActionListener);
    _portComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Passes the chosen service and port references, or null for index 0, together with
        // servicesByQName, so the editor can react to the selection.
        settingEditor.selectedServiceAndPortChanged(_serviceComboBox.getSelectedIndex() > 0 ? (Reference<QName>) _serviceComboBox.getSelectedItem() : null,
                _portComboBox.getSelectedIndex() > 0 ? (Reference<QName>) _portComboBox.getSelectedItem() : null, servicesByQName);
      }
    });
    dialog.add(envServerPanel, BorderLayout.NORTH);
    dialog.add(settingPanel, BorderLayout.CENTER);
    dialog.add(buttonPanel, BorderLayout.SOUTH);
    dialog.pack();
    // After packing, the width is raised to at least 400 pixels; a wider packed size is kept.
    if (dialog.getWidth() < 400) {
      dialog.setSize(new Dimension(400, dialog.getHeight()));
    }
    dialog.setLocationRelativeTo(_settingsTable);
    dialog.setVisible(true);
    return ret[0];
  }

  /**
   * Display form of a QName: a service with local part Svc in namespace urn:x shows as "Svc
   * (urn:x)".
   */
  private String qnameToString(QName wsdlService) {
    return wsdlService.getLocalPart() + " (" + wsdlService.getNamespaceURI() + ")";
  }

  /**
   * Scans every plain file in the target directory. It finds each file's schema index through its
   * Gosu namespace and collects the port types that are not services, grouping each type's
   * WsdlPort under that port's WsdlService. Files without an index are skipped, and a missing
   * directory gives an empty map. Services and ports are ordered by their QName string form, so
   * entries with equal strings merge into one.
   */
  private Map<WsdlService, Set<WsdlPort>> getServiceMap() {
    Map<WsdlService, Set<WsdlPort>> serviceMap = new TreeMap<>(new Comparator<WsdlService>() {
      @Override
      public int compare(WsdlService o1, WsdlService o2) {
        return o1.getQName().toString().compareTo(o2.getQName().toString());
      }
    });

    VirtualFile targetDirectory = getTargetDirectory();
    if (targetDirectory != null && targetDirectory.isDirectory()) {
      for (VirtualFile file : targetDirectory.getChildren()) {
        if (!file.isDirectory()) {
          String gosuNamespace;
          try {
            gosuNamespace = XmlSchemaIndex.getGosuNamespace(url(file), TypeSystem.getGlobalModule());
          } catch (MalformedURLException e) {
            throw GosuExceptionUtil.forceThrow(e);
          }
          XmlSchemaIndex<?> schemaIndex = XmlSchemaResourceTypeLoaderBase.findSchemaForNamespace(TypeSystem.getGlobalModule(), gosuNamespace);
          if (schemaIndex != null) {
            for (String typeName : schemaIndex.getAllTypeNames(null)) {
              IType type = TypeSystem.getByFullName(typeName);
              if (type instanceof IWsdlPortTypeData) {
                IWsdlPortTypeData portTypeData = (IWsdlPortTypeData) type;
                if (!portTypeData.isService()) {
                  WsdlPort port = portTypeData.getWsdlDefPort();
                  WsdlService service = port.getService();
                  Set<WsdlPort> portList = serviceMap.get(service);
                  if (portList == null) {
                    portList = new TreeSet<>(new Comparator<WsdlPort>() {
                      @Override
                      public int compare(WsdlPort o1, WsdlPort o2) {
                        return o1.getQName().toString().compareTo(o2.getQName().toString());
                      }
                    });
                    serviceMap.put(service, portList);
                  }
                  portList.add(port);
                }
              }
            }
          }
        }
      }
    }
    return serviceMap;
  }

  private JComponent makeFetchedResourcesPanel() {
    // The root node is hidden and reads the target directory only when the tree first asks for
    // children. The fetch action swaps in a new RootNode to show new files.
    _tree = new JTree(new RootNode());
    _tree.setRootVisible(false);
    _tree.setShowsRootHandles(true);
    return new JBScrollPane(_tree);
  }

  private JComponent makeTopPanel() {
    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    _resourceUrlList = new JList<>(_resourceUrlListModel);
    topPanel.add(new JLabel(WSCBundle.message("WebserviceCollection.Resource_List_Title_Label")), BorderLayout.NORTH);
    topPanel.add(new JBScrollPane(_resourceUrlList), BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    JButton _addResourceButton = new JButton(WSCBundle.message("WebserviceCollection.Add_Resource_URL_Button_Text"));
    _removeResourceButton = new JButton(WSCBundle.message("WebserviceCollection.Remove_Resource_URL_Button_Text"));
    JButton _fetchButton = new JButton(WSCBundle.message("WebserviceCollection.Fetch_Updates_Button_Text"));
    buttonPanel.add(_addResourceButton);
    buttonPanel.add(_removeResourceButton);
    buttonPanel.add(_fetchButton);
    _envList = new JComboBox<>();
    // Every change of environment is stored in the studio settings; reloadFromDisk reads it back
    // to restore the selection.
    _envList.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        StudioSettings.getInstance().setMyWSCLastEnv((String) _envList.getSelectedItem());
      }
    });
    buttonPanel.add(new JLabel(WSCBundle.message("WebserviceCollection.Using_Env")));
    buttonPanel.add(_envList);
    topPanel.add(buttonPanel, BorderLayout.SOUTH);

    addWrappedActionListener(_addResourceButton, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (!acceptForEdit()) {
          return;
        }
        // The dialog receives the current list and environment. Only after OK is the URL appended,
        // the document committed, and a fetch offered.
        WebserviceCollectionAddResourceDialog dialog = new WebserviceCollectionAddResourceDialog(UIUtil.getFrame(getProject()), _resourceUrlList, (String) _envList.getSelectedItem());
        dialog.setVisible(true);
        if (dialog.isOk()) {
          _resourceUrlListModel.add(dialog.getResourceNameField().getText());
          try {
            commitChanges();
          } catch (IOException ex) {
            throw GosuExceptionUtil.forceThrow(ex);
          }
          promptToFetchResources();
        }
      }
    });
    addWrappedActionListener(_removeResourceButton, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (!acceptForEdit()) {
          return;
        }
        // Removes every selected URL after confirmation, then commits and offers a new fetch,
        // since the fetched files no longer match the list.
        int result = MessageDisplay.displayConfirmation(WSCBundle.message("WebserviceCollection.Remove_Resource_URLs_Confirmation"), JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
          _resourceUrlListModel.remove(_resourceUrlList.getSelectedIndices());
          try {
            commitChanges();
          } catch (IOException ex) {
            throw GosuExceptionUtil.forceThrow(ex);
          }
          promptToFetchResources();
        }
      }
    });
    _resourceUrlList.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // Remove is enabled exactly when at least one URL is selected.
        _removeResourceButton.setEnabled(!_resourceUrlList.isSelectionEmpty());
      }
    });
    // Fetch flow: make existing generated files writable, build a modal progress dialog, resolve
    // each URL for the chosen environment, download and reindex, then queue the dialog's closing
    // and the tree and document update. Any failure before that point shows a warning and returns
    // without committing.
    _fetchAction = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        {
          VirtualFile targetDirectory = getTargetDirectory();
          if (targetDirectory != null && targetDirectory.isDirectory()) {
            VirtualFile[] genfiles = targetDirectory.getChildren();
            // Every generated file must be writable, because the fetch empties the directory and
            // rewrites it; if the user refuses, nothing is fetched.
            boolean acceptForEdit = ReadonlyStatusHandler.ensureFilesWritable(getProject(), genfiles);
            if (!acceptForEdit) {
              return;
            }
          }
        }
        final JDialog progressDialog = new JDialog(UIUtil.getFrame(getProject()), true);
        JPanel panel = new JPanel();
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        JLabel label = new JLabel(WSCBundle.message("WebserviceCollection.Fetching_Updates_Progress_Text"));
        JButton cancelButton = new JButton(WSCBundle.message("WebserviceCollection.Fetching_Updates_Progress_Cancel_Button_Text"));
        label.setBorder(new EmptyBorder(0, 0, 0, 10));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.add(label);
        panel.add(progressBar);
        panel.add(cancelButton);
        progressDialog.add(panel, BorderLayout.CENTER);
        progressDialog.pack();
        StudioUtilities.centerWindowInFrame(progressDialog, UIUtil.getFrame(getProject()));
        // Shared by the cancel button, refreshResources and the queued runnable below; once true,
        // the tree reset and the commit are skipped.
        final MutableBoolean cancelRequested = new MutableBoolean();
        cancelRequested.setValue(false);
        cancelButton.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent actionEvent) {
            cancelRequested.setValue(true);
            progressDialog.dispose();
          }
        });
        List<URI> urls = new ArrayList<>();
        for (int i = 0; i < _resourceUrlListModel.getSize(); i++) {
          try {
            // Each URL goes through WSCUtil.substituteProductCode with the selected environment
            // before it is parsed. A single unparsable result aborts the whole fetch.
            URI uri = new URI(WSCUtil.substituteProductCode(_resourceUrlListModel.getElementAt(i), (String) _envList.getSelectedItem()));
            urls.add(uri);
          } catch (URISyntaxException e) {
            Messages.showWarningDialog(e.getMessage(), msg("WSC.Errors.CannotSubstitute"));
            progressDialog.dispose();
            return;
          }
        }
        try {
          refreshResources(urls, cancelRequested);
          recalculateServiceInformation();
        } catch (URISyntaxException | ScmAdapterException | IOException | XmlException | IllegalArgumentException e) {
          // Joins the messages of the exception's cause chain, innermost first. For an exception
          // "A" caused by "B", msg becomes "A", then "\nA", then "B\nA".
          String msg = "";
          for (Throwable th = e; th != null; th = th.getCause()) {
            if (e != th) {
              msg = "\n" + msg;
            }
            msg = th.getLocalizedMessage() + msg;
          }
          Messages.showWarningDialog(msg, msg("WSC.Errors.Fetch"));
          progressDialog.dispose();
          return;
        }

        // Queued before the modal dialog is shown. It runs once that dialog's event loop is
        // pumping, closes it, and (unless cancel was pressed) rebuilds the tree and saves the
        // document.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            progressDialog.dispose();
            if (!cancelRequested.isTrue()) {
              _tree.setModel(new DefaultTreeModel(new RootNode()));
              try {
                commitChanges();
              } catch (IOException ex) {
                throw GosuExceptionUtil.forceThrow(ex);
              }
            }
          }
        });
        progressDialog.setVisible(true);
      }
    };
    addWrappedActionListener(_fetchButton, _fetchAction);
    return topPanel;
  }

  /**
   * Creates the target directory if needed and empties it before Wsdl2Gosu.fetch writes the new
   * files, so a failing fetch leaves it emptied. A synchronous, recursive refresh makes the new
   * files visible to the virtual file system. The file-system caches are then cleared and schemas
   * reloaded, so lookups see the new contents.
   */
  public void refreshResources(List<URI> urls, MutableBoolean cancelRequested) throws IOException, URISyntaxException, ScmAdapterException {
    VirtualFile targetDir = getTargetDirectory(true);
    File ioDir = new File(targetDir.getPath());
    FileUtils.cleanDirectory(ioDir);
    Wsdl2Gosu.fetch(urls, ioDir);
    RefreshQueue.getInstance().refresh(false, true, null, new VirtualFile[]{targetDir});
    CommonServices.getFileSystem().clearAllCaches();
    XmlSchemaResourceTypeLoaderBase.refreshSchemasFromAllTypeLoaders();
  }

  private Map<String, File> mapFilesInDirByName(File targetDir) {
    Map<String, File> map = new HashMap<String, File>();
    for (File file : targetDir.listFiles()) {
      if (!file.isDirectory()) {
        map.put(file.getName(), file);
      }
    }
    return map;
  }

  private Map<String, VirtualFile> mapFilesInDirByName(VirtualFile targetDir) {
    Map<String, VirtualFile> map = new HashMap<String, VirtualFile>();
    for (VirtualFile file : targetDir.getChildren()) {
      if (!file.isDirectory()) {
        map.put(file.getName(), file);
      }
    }
    return map;
  }

  private void promptToFetchResources() {
    // Runs the fetch logic directly only after the user says yes; the fetch listener does not read
    // its event, so null is passed.
    int result = MessageDisplay.displayConfirmation(WSCBundle.message("WebserviceCollection.Prompt_To_Fetch_After_Update"), JOptionPane.YES_NO_OPTION);
    if (result == JOptionPane.YES_OPTION) {
      _fetchAction.actionPerformed(null);
    }
  }

  /**
   * Rebuilds _schemaIndexes from scratch. Each plain file's canonical URL is turned into a
   * resource name through the global module's file repository, then looked up as a schema index.
   * Files with no index, or whose lookup throws, are left out; a malformed URL is rethrown.
   */
  private void recalculateServiceInformation() {
    _schemaIndexes.clear();
    VirtualFile targetDirectory = getTargetDirectory();
    if (targetDirectory != null && targetDirectory.isDirectory()) {
      for (VirtualFile file : targetDirectory.getChildren()) {
        if (!file.isDirectory()) {
          String resourceName;
          try {
            resourceName = TypeSystem.getGlobalModule().getFileRepository().getResourceName(url(file));
          } catch (MalformedURLException e) {
            throw GosuExceptionUtil.forceThrow(e);
          }
          try {
            XmlSchemaIndex schemaIndex = XmlSchemaIndex.getSchemaIndexForFilePath(resourceName);
            if (schemaIndex != null) {
              _schemaIndexes.add(schemaIndex);
            }
          } catch (Exception ex) {
            // files that cannot be indexed are skipped
          }
        }
      }
    }
  }

  private URL url(VirtualFile file) throws MalformedURLException {
    // The canonical path becomes a file: URL, the form the schema lookups here take.
    return new File(file.getCanonicalPath()).toURI().toURL();
  }

  private void reloadFromDisk() {
    // Runs in the module's execution context. It replaces the environment model, restores the
    // saved environment, then replaces the URL list and settings with the contents parsed from the
    // current document text.
    ExecutionUtil.execute(new SafeRunnable(getModule()) {
      public void execute() {
        _envList.setModel(new ListComboBoxModel(loadEnvList()));
        _envList.setRenderer(new BasicComboBoxRenderer() {
          @Override
          public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // A null or empty environment is shown as "<default>".
            setText(Strings.isNullOrEmpty((String) value) ? "<default>" : value + "");
            return this;
          }
        });

        String savedEnv = StudioSettings.getInstance().getMyWSCLastEnv();
        if (Strings.isNullOrEmpty(savedEnv)) {
          // Without a saved environment, nothing is selected. This also fires the env listener,
          // which stores the selection back.
          _envList.setSelectedItem(null);
        } else {
          _envList.setSelectedItem(savedEnv);
        }

        _resourceUrlListModel.clear();
        WebserviceCollection collection = WebserviceCollection.parse(getDocument().getText());
        if (collection.Resources() != null) {
          for (Resource resource : collection.Resources().Resource()) {
            _resourceUrlListModel.add(resource.Url());
          }
        }
        _settings.clear();
        if (collection.Settings() != null) {
          _settings.addAll(collection.Settings().Setting());
        }
        // The selections that drove these buttons are reset, so all five start disabled until the
        // user selects again.
        _removeResourceButton.setEnabled(false);
        _editSettingButton.setEnabled(false);
        _removeSettingButton.setEnabled(false);
        _moveUpButton.setEnabled(false);
        _moveDownButton.setEnabled(false);
        // The schema indexes are refreshed before the table repaint, so editors opened afterwards
        // see the current fetched files.
        recalculateServiceInformation();
        _settingsTableModel.fireTableDataChanged();
      }
    });
  }

  private List<String> loadEnvList() {
    List<String> envList = WSCUtil.getEnvList();
    // An empty list gets a single null entry, shown as "<default>". This adds to the list WSCUtil
    // returned, so that list must be mutable.
    if (envList.isEmpty()) {
      envList.add(null);
    }
    return envList;
  }

  /**
   * Builds a WebserviceCollection from the URL list and _settings in their current order.
   * commitChanges clears it before every get, so each commit rebuilds it from current state. An
   * empty URL list or empty settings leaves that element out, instead of writing an empty one.
   */
  private LockingLazyVar<WebserviceCollection> _settingsXml = new LockingLazyVar<WebserviceCollection>() {
    @Override
    protected WebserviceCollection init() {
      WebserviceCollection collection = new WebserviceCollection();
      if (!_resourceUrlListModel.isEmpty()) {
        collection.setResources$(new WebserviceCollection_Resources());
        for (int i = 0; i < _resourceUrlListModel.getSize(); i++) {
          Resource resource = new Resource();
          String uri = _resourceUrlListModel.getElementAt(i);
          resource.setUrl$(uri);
          collection.Resources().Resource().add(resource);
        }
      }
      if (!_settings.isEmpty()) {
        collection.setSettings$(new WebserviceCollection_Settings());
        List<Setting> settings = collection.Settings().Setting();
        for (Setting setting : _settings) {
          settings.add(setting);
        }
      }
      return collection;
    }

  };
  @Override
  protected AtomicUndoManager getUndoManager() {
    return _undoManager;
  }

  @Override
  protected void edit() {
    // Only makes the document writable; the handlers still check the result themselves.
    acceptForEdit();
  }

  @Override
  public Document getDocument() {
    return editor.getDocument();
  }

  @Override
  public void commitChanges() throws IOException {
    // Nested layers: the module's execution context, then a write action, then the editor's
    // updateDocument. Inside, the collection is rebuilt, serialized as UTF-8 text into the
    // document, and saved to disk at once. Schemas are not reloaded here;
    // commitChangesWithWscRefresh adds that.
    ExecutionUtil.execute(new SafeRunnable(getModule()) {
      public void execute() {
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
          @Override
          public void run() {
            getStudioEditor().updateDocument(new Runnable() {
              public void run() {
                try {
                  _settingsXml.clear();
                  WebserviceCollection collection = _settingsXml.get();
                  ByteArrayOutputStream out = new ByteArrayOutputStream();
                  collection.writeTo(out);
                  Document document = getDocument();
                  document.setText(out.toString(Charsets.UTF_8.name()));
                  FileDocumentManager.getInstance().saveDocument(document);
                } catch (UnsupportedEncodingException e) {
                  throw new RuntimeException(e); // won't happen since UTF-8 is always supported
                }
              }
            });
          }
        });
      }
    });
  }

  @Override
  public void dispose() {

  }

  @Override
  public String getDisplayName() {
    return getVirtualFile().getName();
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.WEBSERVICE_FOLDER;
  }

  /**
   * Children are the plain files found in the target directory on first access and are never
   * reread. A fetch shows new files by installing a new RootNode.
   */
  private class RootNode extends AbstractTreeNode {

    public RootNode() {
      super(null);
    }

    @Override
    protected void maybeInitChildren() {
      if (_children == null) {
        _children = new ArrayList<>();
        VirtualFile targetDirectory = getTargetDirectory();
        if (targetDirectory != null && targetDirectory.exists()) {
          for (VirtualFile file : targetDirectory.getChildren()) {
            if (!file.isDirectory()) {
              _children.add(new FileTreeNode(this, file));
            }
          }
        }
      }
    }

  }

  /**
   * One node per XML element, whose children are the element's child elements, built on first
   * access.
   */
  private class XmlElementTreeNode extends AbstractTreeNode {
    private final XmlElement _element;

    public XmlElementTreeNode(TreeNode parent, XmlElement element) {
      super(parent);
      _element = element;
    }

    @Override
    protected void maybeInitChildren() {
      if (_children == null) {
        _children = new ArrayList<>();
        for (XmlElement element : _element.getChildren()) {
          _children.add(new XmlElementTreeNode(this, element));
        }
      }
    }

    @Override
    public boolean isLeaf() {
      // Unlike the base class, an element with no child elements is reported as a leaf, so it gets
      // no expand handle.
      return _element.getChildren().isEmpty();
    }

    @Override
    public String toString() {
      // Shows an opening tag with local names only, namespaces dropped. An element foo with
      // attribute a set to 1 reads <foo a="1">.
      StringBuilder sb = new StringBuilder();
      sb.append('<');
      sb.append(_element.getQName().getLocalPart());
      for (QName attributeName : _element.getAttributeNames()) {
        sb.append(' ');
        sb.append(attributeName.getLocalPart());
        sb.append("=\"");
        sb.append(_element.getAttributeValue(attributeName));
        sb.append('"');
      }
      sb.append('>');
      return sb.toString();
    }
  }

  /**
   * Tree node with lazily built children. Every accessor calls maybeInitChildren before touching
   * _children, so subclasses only fill the list there. getIndex returns -1 for a node that is not
   * a child.
   */
  private abstract class AbstractTreeNode implements TreeNode {
    private final TreeNode _parent;
    protected List<TreeNode> _children;

    public AbstractTreeNode(TreeNode parent) {
      _parent = parent;
    }

    @Override
    public TreeNode getChildAt(int i) {
      maybeInitChildren();
      return _children.get(i);
    }

    @Override
    public int getChildCount() {
      maybeInitChildren();
      return _children.size();
    }

    @Override
    public TreeNode getParent() {
      return _parent;
    }

    @Override
    public int getIndex(TreeNode treeNode) {
      maybeInitChildren();
      return _children.indexOf(treeNode);
    }

    @Override
    public boolean getAllowsChildren() {
      return true;
    }

    @Override
    public boolean isLeaf() {
      // Nodes report non-leaf by default, so a file shows an expand handle before its contents are
      // parsed.
      return false;
    }

    @Override
    public Enumeration children() {
      maybeInitChildren();
      return new IteratorEnumeration(_children.iterator());
    }

    protected abstract void maybeInitChildren();

  }

  private class FileTreeNode extends AbstractTreeNode {
    private final VirtualFile _file;

    public FileTreeNode(TreeNode parent, VirtualFile file) {
      super(parent);
      _file = file;
    }

    @Override
    protected void maybeInitChildren() {
      // Parses the file's document on first expansion into a single child holding its root
      // element. The W3C XML Schema, SOAP 1.1, SOAP 1.2 and SOAP 1.1 encoding schemas are passed
      // as additional schemas for that parse. A file with no document gets no children.
      ExecutionUtil.execute(new SafeRunnable(getModule()) {
        public void execute() {
          if (_children == null) {
            _children = new ArrayList<>(1);
            List<XmlSchemaAccess> additionalSchemas = new ArrayList<>();
            IModule defaultModule = TypeSystem.getGlobalModule();
            additionalSchemas.add(XmlSchemaResourceTypeLoaderBase.findSchemaForNamespace(defaultModule, "gw.xsd.w3c.xmlschema").getXmlSchemaAccess());
            additionalSchemas.add(XmlSchemaResourceTypeLoaderBase.findSchemaForNamespace(defaultModule, "gw.xsd.w3c.soap11").getXmlSchemaAccess());
            additionalSchemas.add(XmlSchemaResourceTypeLoaderBase.findSchemaForNamespace(defaultModule, "gw.xsd.w3c.soap12").getXmlSchemaAccess());
            additionalSchemas.add(XmlSchemaResourceTypeLoaderBase.findSchemaForNamespace(defaultModule, "gw.xsd.w3c.soap11_encoding").getXmlSchemaAccess());
            XmlParseOptions options = new XmlParseOptions();
            options.setAdditionalSchemas(additionalSchemas);
            Document document = FileDocumentManager.getInstance().getDocument(_file);
            if (document != null) {
              XmlElement element = XmlElement.parse(document.getText(), options);
              _children.add(new XmlElementTreeNode(FileTreeNode.this, element));
            }
          }
        }
      });
    }

    @Override
    public String toString() {
      return _file.getName();
    }
  }

  /**
   * Table view over _settings. Each mutating method changes the list, fires the matching event,
   * then commits with a schema refresh; a failed commit rethrows its IOException through
   * GosuExceptionUtil.
   */
  private class SettingsTableModel extends AbstractTableModel {
    @Override
    public int getRowCount() {
      return _settings.size();
    }

    @Override
    public int getColumnCount() {
      return 6;
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
      // Values are read in the module's execution context. Columns run env, server, service, port,
      // type name and type description, matching getColumnName.
      return ExecutionUtil.execute(new SafeCallable<Object>(getModule()) {
        @Override
        public Object execute() throws Exception {
          Setting setting = _settings.get(rowIndex);
          switch (columnIndex) {
            case 0: {
              return setting.Env();
            }
            case 1: {
              return setting.Server();
            }
            case 2: {
              // An absent Service shows as an empty string in both the service and port columns.
              return setting.Service() == null ? "" : qnameToString(setting.Service().ServiceName());
            }
            case 3: {
              if (setting.Service() == null) {
                return "";
              }
              return setting.Service().PortName() == null ? "" : setting.Service().PortName().getLocalPart();
            }
            case 4: {
              // The type is looked up from the setting's runtime class, giving both the type
              // column and the type's own description of the setting.
              WebserviceCollectionSettingType settingType = WebserviceCollectionSettingTypes.getSettingType(setting.getClass());
              return settingType.getName();
            }
            case 5: {
              WebserviceCollectionSettingType settingType = WebserviceCollectionSettingTypes.getSettingType(setting.getClass());
              return settingType.toString(setting);
            }
            default:
              throw new RuntimeException("Unknown column: " + columnIndex);
          }
        }
      });
    }

    public void addSetting(Setting setting) {
      _settings.add(setting);
      // The new row is the last: with three settings before the add, row 3 is inserted.
      fireTableRowsInserted(_settings.size() - 1, _settings.size() - 1);
      try {
        commitChangesWithWscRefresh();
      } catch (IOException ex) {
        throw GosuExceptionUtil.forceThrow(ex);
      }
    }

    @Override
    public String getColumnName(int columnIndex) {
      switch (columnIndex) {
        case 0: {
          return WSCBundle.message("WebserviceCollection.Env_Label");
        }
        case 1: {
          return WSCBundle.message("WebserviceCollection.Server_Label");
        }
        case 2: {
          return WSCBundle.message("WebserviceCollection.Service_Label");
        }
        case 3: {
          return WSCBundle.message("WebserviceCollection.Port_Label");
        }
        case 4: {
          return WSCBundle.message("WebserviceCollection.Setting_Type_Label");
        }
        case 5: {
          return WSCBundle.message("WebserviceCollection.Setting_Description_Label");
        }
        default:
          throw new RuntimeException("Unknown column: " + columnIndex);
      }
    }

    public void removeSetting(int selectedRow) {
      // selectedRow must be a valid index; the Remove button is enabled only while exactly one row
      // is selected.
      _settings.remove(selectedRow);
      fireTableRowsDeleted(selectedRow, selectedRow);
      try {
        commitChangesWithWscRefresh();
      } catch (IOException ex) {
        throw GosuExceptionUtil.forceThrow(ex);
      }
    }

    public void moveUp(int selectedRow) {
      // Swaps with the row above. Starting from A, B, C, moveUp(2) gives A, C, B and fires updates
      // for rows 1 to 2. selectedRow must be at least 1.
      Setting row1 = _settings.get(selectedRow);
      Setting row2 = _settings.get(selectedRow - 1);
      _settings.set(selectedRow, row2);
      _settings.set(selectedRow - 1, row1);
      fireTableRowsUpdated(selectedRow - 1, selectedRow);
      try {
        commitChangesWithWscRefresh();
      } catch (IOException ex) {
        throw GosuExceptionUtil.forceThrow(ex);
      }
    }

    public void moveDown(int selectedRow) {
      // Swaps with the row below; selectedRow must be below the last index.
      Setting row1 = _settings.get(selectedRow);
      Setting row2 = _settings.get(selectedRow + 1);
      _settings.set(selectedRow, row2);
      _settings.set(selectedRow + 1, row1);
      fireTableRowsUpdated(selectedRow, selectedRow + 1);
      try {
        commitChangesWithWscRefresh();
      } catch (IOException ex) {
        throw GosuExceptionUtil.forceThrow(ex);
      }
    }
  }

  private void commitChangesWithWscRefresh() throws IOException {
    // Saves the document, then clears the file-system caches and reloads schemas from all type
    // loaders, the same two steps refreshResources runs after a fetch.
    ExecutionUtil.execute(new SafeRunnable(getModule()) {
      @Override
      public void execute() throws Exception {
        commitChanges();
        CommonServices.getFileSystem().clearAllCaches();
        XmlSchemaResourceTypeLoaderBase.refreshSchemasFromAllTypeLoaders();
      }
    });
  }

  private static String msg(String key, String... args) {
    return WSCBundle.message(key, args);
  }

  private void addWrappedActionListener(AbstractButton button, ActionListener actionListener) {
    // The button's text is captured when the listener is registered and used as the action name in
    // error messages; later text changes are not reflected.
    button.addActionListener(wrap(button.getText(), actionListener));
  }

  private ActionListener wrap(String name, ActionListener actionListener) {
    return new ActionUnderModule(name, actionListener);
  }

  /**
   * Runs the delegate in the module's execution context. Any Exception it throws, including
   * IOExceptions rethrown by the handlers, is logged under the action name and shown in an error
   * dialog instead of propagating.
   */
  private class ActionUnderModule implements ActionListener {
    private final ActionListener delegate;
    private final String name;

    public ActionUnderModule(String name, ActionListener delegate) {
      this.delegate = delegate;
      this.name = name;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      ExecutionUtil.execute(new SafeRunnable(getModule()) {
        @Override
        public void execute() throws Exception {
          try {
            delegate.actionPerformed(e);
          } catch (Exception ex) {
            LOG.error(name, ex);
            String msg = msg("WSC.Errors.Action", name);
            String emsg = ex.getMessage();
            // The exception message is appended after " : " only when it is not null.
            Messages.showErrorDialog(msg + (emsg == null ? "" : " : " + emsg), msg);
          }
        }
      });
    }
  }
}
