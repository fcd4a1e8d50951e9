/*
 * Declares a fixed table of Swing ImageIcon constants, each loaded from a classpath resource path
 * while the class is being initialized, and a command-line generator that prints declarations in
 * the same form. Loading goes from each field initializer into loadIcon, which normalizes the path
 * and asks IntelliJ's IconLoader.findIcon for it. Any non-ImageIcon result is handed to
 * iconToImage, which paints it into a translucent BufferedImage. When an icon is not found, or
 * loading throws any Exception, the field is left null instead of stopping class initialization.
 * main finds a source tree relative to the place the class was loaded from, and process walks that
 * tree recursively, printing one declaration line for each .png or .gif file it meets; the loading
 * half and the generator share no state.
 */
package com.elnovio.configcenter.icons;

import com.intellij.openapi.util.IconLoader;

import gw.api.scm.ScmAdapterException;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Every field is static final and assigned once, in declaration order, during static
 * initialization. That initialization runs on the first use of any member, including a run of
 * main, so even running the generator loads every icon listed below first.
 */
public class StudioIcons {

  /**
   * Each constant gets its own loadIcon call, and loadIcon catches Exception itself. A resource
   * that is missing or fails to convert therefore leaves only that one field null, and the
   * remaining initializers still run. Code reading these constants must allow for null.
   */
  public static final ImageIcon ADVICE = loadIcon( "/com/elnovio/configcenter/resources/images/advice.png" );
  /**
   * Apart from a leading slash that loadIcon adds when it is missing, the path is passed on
   * unchanged. Letter case, subfolder and extension must match the stored resource exactly, or the
   * lookup finds nothing and the field is silently null.
   */
  public static final ImageIcon CLEAR_BUTTON = loadIcon( "/com/elnovio/configcenter/resources/images/Clear_Button.png" );
  public static final ImageIcon DISPLAYNAME = loadIcon( "/com/elnovio/configcenter/resources/images/Displayname.png" );
  public static final ImageIcon FILERULE = loadIcon( "/com/elnovio/configcenter/resources/images/FileRule.png" );
  public static final ImageIcon FILERULEPARENT = loadIcon( "/com/elnovio/configcenter/resources/images/FileRuleParent.png" );
  /**
   * The images/folders/ part belongs to the resource name. If a file is moved into or out of a
   * subfolder, this string has to change with it, because the lookup reports nothing on a miss
   * beyond leaving the constant null.
   */
  public static final ImageIcon CONFIG_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Config_Folder.png" );
  public static final ImageIcon ENTITY_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Entity_Folder.png" );
  public static final ImageIcon ENTITY_NAME_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Entity_Name_Folder.png" );
  public static final ImageIcon EXTENSIONS_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Extensions_Folder.png" );
  public static final ImageIcon LOCALIZATION_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Localization_Folder.png" );
  public static final ImageIcon MESSAGING_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Messaging_Folder.png" );
  public static final ImageIcon METADATA_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Metadata_Folder.png" );
  public static final ImageIcon PCF_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/PCF_Folder.png" );
  public static final ImageIcon PLUGIN_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Plugin_Folder.png" );
  public static final ImageIcon RPCE_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/RPCE_Folder.png" );
  public static final ImageIcon RULESET_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Ruleset_Folder.png" );
  public static final ImageIcon TYPELIST_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Typelist_Folder.png" );
  public static final ImageIcon WEBSERVICE_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Webservice_Folder.png" );
  public static final ImageIcon WORKFLOW_FOLDER = loadIcon( "/com/elnovio/configcenter/resources/images/folders/Workflow_Folder.png" );
  public static final ImageIcon GOLTRHS = loadIcon( "/com/elnovio/configcenter/resources/images/GoLtrHS.png" );
  public static final ImageIcon GXFILE = loadIcon( "/com/elnovio/configcenter/resources/images/GXFile.png" );
  /**
   * Constants from here on come from the images/metadata/ subfolder. Their names come from the
   * file name only, so the folder adds nothing to the constant name.
   */
  public static final ImageIcon ADD2 = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/add2.png" );
  public static final ImageIcon ADD_CATEGORY = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/add_category.png" );
  public static final ImageIcon ADD_FILTER = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/add_filter.png" );
  public static final ImageIcon DELETE_FROM_PARENT = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/delete_from_parent.png" );
  /**
   * GIF and PNG resources take the same path through findIcon. loadIcon never looks at the
   * extension; only the generator filters on it.
   */
  public static final ImageIcon DROP_DOWN_ARROW = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/drop_down_arrow.gif" );
  public static final ImageIcon DROP_UP_ARROW = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/drop_up_arrow.gif" );
  public static final ImageIcon ENTITY = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/Entity.png" );
  public static final ImageIcon FILTER = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/filter.png" );
  public static final ImageIcon OVERRIDE = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/override.png" );
  public static final ImageIcon PERMANENTSORTING = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/PermanentSorting.png" );
  public static final ImageIcon TYPELIST = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/Typelist.png" );
  public static final ImageIcon TYPELIST_TIX = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/Typelist_TIX.png" );
  public static final ImageIcon TYPELIST_TTI = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/Typelist_TTI.png" );
  public static final ImageIcon TYPELIST_TTX = loadIcon( "/com/elnovio/configcenter/resources/images/metadata/Typelist_TTX.png" );
  public static final ImageIcon ALERTBAR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/alertbar.gif" );
  public static final ImageIcon ARROW_DOWN = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/arrow_down.png" );
  public static final ImageIcon ARROW_UP = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/arrow_up.png" );
  public static final ImageIcon AUTOFILL = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/autofill.gif" );
  public static final ImageIcon BLANK = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/blank.png" );
  public static final ImageIcon BULLET_POINT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/bullet_point.gif" );
  public static final ImageIcon BUTTON = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/button.gif" );
  public static final ImageIcon CALENDAR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/calendar.gif" );
  public static final ImageIcon CALENDAR_ICON = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/calendar_icon.gif" );
  public static final ImageIcon CARD = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/card.gif" );
  public static final ImageIcon CARD_ITERATOR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/card_iterator.gif" );
  public static final ImageIcon CARD_PANEL = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/card_panel.gif" );
  public static final ImageIcon CELL = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell.gif" );
  public static final ImageIcon CELL_BUTTON = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_button.gif" );
  public static final ImageIcon CELL_CHECKBOX = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_checkbox.gif" );
  public static final ImageIcon CELL_CONTENT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_content.gif" );
  public static final ImageIcon CELL_CURRENCY = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_currency.gif" );
  public static final ImageIcon CELL_DATE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_date.gif" );
  public static final ImageIcon CELL_DROPDOWN = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_dropdown.gif" );
  public static final ImageIcon CELL_ITERATOR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_iterator.gif" );
  public static final ImageIcon CELL_PICKER = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_picker.gif" );
  public static final ImageIcon CELL_PROGRESS = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_progress.gif" );
  public static final ImageIcon CELL_RADIO = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_radio.gif" );
  public static final ImageIcon CELL_TEXT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_text.gif" );
  public static final ImageIcon CELL_TEXTAREA = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_textarea.gif" );
  public static final ImageIcon CELL_VERBATIM = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/cell_verbatim.gif" );
  public static final ImageIcon CHART = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/chart.gif" );
  public static final ImageIcon CHART_BIG = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/chart_big.gif" );
  public static final ImageIcon CHECK = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/check.png" );
  public static final ImageIcon CHECKBOX = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/checkbox.gif" );
  public static final ImageIcon CHECKBOX_GROUP = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/checkbox_group.gif" );
  public static final ImageIcon CHOICE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/choice.png" );
  public static final ImageIcon CODE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/code.png" );
  public static final ImageIcon COMMENT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/comment.png" );
  public static final ImageIcon CONTENT_INPUT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/content_input.gif" );
  public static final ImageIcon CURRENCY = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/currency.gif" );
  public static final ImageIcon DATE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/date.gif" );
  public static final ImageIcon DOCUMENT_CELL = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/document_cell.gif" );
  public static final ImageIcon DOCUMENT_LINK = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/document_link.gif" );
  public static final ImageIcon DOCUMENT_TEXTBOX = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/document_textbox.gif" );
  public static final ImageIcon DOWNLOAD_BUTTON = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/download_button.gif" );
  public static final ImageIcon DROPDOWN = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/dropdown.gif" );
  public static final ImageIcon DROP_BUTTON = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/drop_button.gif" );
  /**
   * The generator turns only the file's base name into the constant name. Two images with the same
   * base name in different folders, or the same base name with .png and .gif, would print the same
   * constant twice, and the class would not compile. This file keeps a distinct name, as
   * DROP_DOWN_ARROW_3, beside the metadata DROP_DOWN_ARROW.
   */
  public static final ImageIcon DROP_DOWN_ARROW_3 = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/drop_down_arrow_3.gif" );
  public static final ImageIcon DV = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/dv.gif" );
  public static final ImageIcon ENCRYPTED = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/encrypted.gif" );
  public static final ImageIcon ENCRYPTED_INPUT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/encrypted_input.gif" );
  public static final ImageIcon ENTRY_POINT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/entry_point.gif" );
  public static final ImageIcon ERROR_VALIDATION = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/error_validation.gif" );
  public static final ImageIcon EXIT_POINT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/exit_point.gif" );
  public static final ImageIcon FLAG = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/flag.png" );
  public static final ImageIcon FORWARD_CONDITION = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/forward_condition.gif" );
  public static final ImageIcon HIDDEN = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/hidden.gif" );
  public static final ImageIcon INFOBAR_ELEMENT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/infobar_element.gif" );
  public static final ImageIcon INPUT_COLUMN = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/input_column.gif" );
  public static final ImageIcon INPUT_DIVIDER = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/input_divider.gif" );
  public static final ImageIcon INPUT_FOOTER = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/input_footer.gif" );
  public static final ImageIcon INPUT_GROUP = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/input_group.gif" );
  public static final ImageIcon INPUT_HEADER = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/input_header.gif" );
  public static final ImageIcon INPUT_ITERATOR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/input_iterator.gif" );
  public static final ImageIcon INPUT_SET = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/input_set.gif" );
  public static final ImageIcon INPUT_SET_REF = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/input_set_ref.gif" );
  public static final ImageIcon ITERATOR_SORT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/iterator_sort.png" );
  public static final ImageIcon LABEL = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/label.gif" );
  public static final ImageIcon LINK = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/link.gif" );
  public static final ImageIcon LINK_ITERATOR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/link_iterator.gif" );
  public static final ImageIcon LIST_DETAIL_PANEL = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/list_detail_panel.gif" );
  public static final ImageIcon LOCATION_ENTRY_POINT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/location_entry_point.png" );
  public static final ImageIcon LOCATION_REF_ITERATOR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/location_ref_iterator.gif" );
  public static final ImageIcon LOC_GROUP = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/loc_group.gif" );
  public static final ImageIcon LV = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/lv.gif" );
  public static final ImageIcon LV_INPUT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/lv_input.gif" );
  public static final ImageIcon MENU_ARROW_DOWN = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/menu_arrow_down.gif" );
  public static final ImageIcon MENU_DIVIDER = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/menu_divider.gif" );
  public static final ImageIcon MENU_ITEM = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/menu_item.gif" );
  public static final ImageIcon MENU_ITEM_ADD = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/menu_item_add.gif" );
  public static final ImageIcon MENU_ITEM_ITERATOR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/menu_item_iterator.gif" );
  public static final ImageIcon MENU_ITEM_ITERATOR_ADD = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/menu_item_iterator_add.gif" );
  public static final ImageIcon MENU_ITEM_SET = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/menu_item_set.gif" );
  public static final ImageIcon MENU_ITEM_SET_REF = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/menu_item_set_ref.gif" );
  public static final ImageIcon MENU_ITEM_TREE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/menu_item_tree.gif" );
  public static final ImageIcon PAGE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/page.gif" );
  public static final ImageIcon PANEL_COLUMN = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/panel_column.gif" );
  public static final ImageIcon PANEL_DIVIDER = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/panel_divider.gif" );
  public static final ImageIcon PANEL_ITERATOR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/panel_iterator.gif" );
  public static final ImageIcon PANEL_ROW = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/panel_row.gif" );
  public static final ImageIcon PANEL_SET = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/panel_set.gif" );
  public static final ImageIcon PASSWORD = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/password.gif" );
  /**
   * Constant names are the upper-cased base names. Files whose names differ only in letter case,
   * such as PCF_File.png and a hypothetical pcf_file.png elsewhere, would map to the same constant
   * PCF_FILE.
   */
  public static final ImageIcon PCF_FILE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/PCF_File.png" );
  public static final ImageIcon PCF_FILTER = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/pcf_filter.png" );
  public static final ImageIcon PCF_PRINT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/pcf_print.gif" );
  public static final ImageIcon PCF_PROGRESS = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/pcf_progress.gif" );
  public static final ImageIcon PICKER = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/picker.gif" );
  public static final ImageIcon PICKER_LINK = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/picker_link.gif" );
  public static final ImageIcon PREFORMATTED = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/preformatted.gif" );
  public static final ImageIcon PRINT_TOOLBAR_BUTTON = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/print_toolbar_button.gif" );
  public static final ImageIcon PROGRESS = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/progress.gif" );
  public static final ImageIcon QUICKJUMP = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/quickjump.png" );
  public static final ImageIcon RADIO = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/radio.gif" );
  public static final ImageIcon REFLECT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/reflect.png" );
  public static final ImageIcon ROW = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/row.gif" );
  public static final ImageIcon ROW_ITERATOR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/row_iterator.gif" );
  public static final ImageIcon ROW_SET = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/row_set.gif" );
  public static final ImageIcon ROW_SET_REF = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/row_set_ref.gif" );
  public static final ImageIcon ROW_TREE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/row_tree.gif" );
  public static final ImageIcon SCOPE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/scope.gif" );
  public static final ImageIcon SCREEN = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/screen.gif" );
  public static final ImageIcon SCREEN_REF = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/screen_ref.gif" );
  public static final ImageIcon SEARCH_MENU_ITEM = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/search_menu_item.png" );
  public static final ImageIcon SEARCH_PANEL = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/search_panel.gif" );
  public static final ImageIcon TAB = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/tab.gif" );
  public static final ImageIcon TAB_BAR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/tab_bar.gif" );
  public static final ImageIcon TAB_LINK = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/tab_link.gif" );
  public static final ImageIcon TAB_UNSAVED = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/tab_unsaved.gif" );
  public static final ImageIcon TEXTAREA = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/textarea.gif" );
  public static final ImageIcon TEXTBOX = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/textbox.gif" );
  public static final ImageIcon TITLEBAR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/titlebar.gif" );
  public static final ImageIcon TOOLBAR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar.gif" );
  public static final ImageIcon TOOLBAR_BUTTON = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button.gif" );
  public static final ImageIcon TOOLBAR_BUTTON_ADD = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button_add.gif" );
  public static final ImageIcon TOOLBAR_BUTTON_CHECK = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button_check.gif" );
  public static final ImageIcon TOOLBAR_BUTTON_DOWNLOAD = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button_download.gif" );
  public static final ImageIcon TOOLBAR_BUTTON_EDIT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button_edit.gif" );
  public static final ImageIcon TOOLBAR_BUTTON_ITER = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button_iter.gif" );
  public static final ImageIcon TOOLBAR_BUTTON_PICK = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button_pick.gif" );
  public static final ImageIcon TOOLBAR_BUTTON_REMOVE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button_remove.gif" );
  public static final ImageIcon TOOLBAR_BUTTON_SET = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button_set.gif" );
  public static final ImageIcon TOOLBAR_BUTTON_SET_REF = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button_set_ref.gif" );
  public static final ImageIcon TOOLBAR_BUTTON_TREE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button_tree.gif" );
  public static final ImageIcon TOOLBAR_BUTTON_WIZARD = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_button_wizard.gif" );
  public static final ImageIcon TOOLBAR_DIV = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_div.gif" );
  public static final ImageIcon TOOLBAR_DROPDOWN = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_dropdown.gif" );
  public static final ImageIcon TOOLBAR_INPUT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/toolbar_input.gif" );
  public static final ImageIcon TREE_VIEW = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/tree_view.gif" );
  public static final ImageIcon TREE_VIEW_BIG = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/tree_view_big.gif" );
  public static final ImageIcon TREE_VIEW_PANEL = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/tree_view_panel.gif" );
  public static final ImageIcon VARIABLE = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/variable.png" );
  public static final ImageIcon VERBATIM = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/verbatim.gif" );
  public static final ImageIcon WAIT = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/wait.gif" );
  public static final ImageIcon WIZARD = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/wizard.gif" );
  public static final ImageIcon WIZARD_STEP = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/wizard_step.gif" );
  public static final ImageIcon WIZARD_STEP_GROUP = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/wizard_step_group.gif" );
  public static final ImageIcon WIZARD_STEP_GROUP_REF = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/wizard_step_group_ref.gif" );
  public static final ImageIcon WIZARD_STEP_ITERATOR = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/wizard_step_iterator.gif" );
  public static final ImageIcon WIZARD_STEP_SET = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/wizard_step_set.gif" );
  public static final ImageIcon WIZARD_STEP_SET_REF = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/wizard_step_set_ref.gif" );
  public static final ImageIcon WORKSHEET = loadIcon( "/com/elnovio/configcenter/resources/images/pcf/worksheet.gif" );
  /**
   * Files directly under images/ get paths with no subfolder, and their constants carry no folder
   * prefix either. PLUGIN and PLUGIN_FOLDER differ only because their file names differ.
   */
  public static final ImageIcon PLUGIN = loadIcon( "/com/elnovio/configcenter/resources/images/Plugin.png" );
  public static final ImageIcon STATUS_GRABBER = loadIcon( "/com/elnovio/configcenter/resources/images/status_grabber.gif" );
  public static final ImageIcon VERIFY = loadIcon( "/com/elnovio/configcenter/resources/images/verify.png" );
  public static final ImageIcon WEBSERVICE = loadIcon( "/com/elnovio/configcenter/resources/images/Webservice.png" );
  /**
   * Mixed-case file names such as pencilOverlay.png become all-caps constants with no separator
   * added (PENCILOVERLAY). The generator only upper-cases the name and never splits camel case.
   */
  public static final ImageIcon PENCILOVERLAY = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/pencilOverlay.png" );
  public static final ImageIcon WORKFLOW = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow.png" );
  public static final ImageIcon WORKFLOWICON_ARROW = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflowicon_arrow.gif" );
  public static final ImageIcon WORKFLOWICON_HOURGLASS = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflowicon_hourglass.gif" );
  public static final ImageIcon WORKFLOWICON_MESSAGE = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflowicon_message.gif" );
  public static final ImageIcon WORKFLOWICON_PATH_ARROW = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflowicon_path_arrow.gif" );
  public static final ImageIcon WORKFLOWICON_PATH_CLOCK = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflowicon_path_clock.gif" );
  public static final ImageIcon WORKFLOWICON_PATH_DOT = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflowicon_path_dot.gif" );
  public static final ImageIcon WORKFLOWICON_PATH_LIGHTNING = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflowicon_path_lightning.gif" );
  public static final ImageIcon WORKFLOWICON_PATH_STAR = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflowicon_path_star.gif" );
  public static final ImageIcon WORKFLOWICON_PERSON = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflowicon_person.gif" );
  public static final ImageIcon WORKFLOW_ACTIVITIES = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_activities.gif" );
  public static final ImageIcon WORKFLOW_ACTIVITYSTEP = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_activitystep.png" );
  public static final ImageIcon WORKFLOW_ACTIVITYSTEP_DECOR = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_activitystep_decor.png" );
  public static final ImageIcon WORKFLOW_ASSERTS = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_asserts.png" );
  public static final ImageIcon WORKFLOW_AUTO_STEP = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_auto_step.png" );
  public static final ImageIcon WORKFLOW_AVAILABLE = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_available.png" );
  public static final ImageIcon WORKFLOW_CONTEXT = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_context.png" );
  public static final ImageIcon WORKFLOW_EVENTS = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_events.png" );
  public static final ImageIcon WORKFLOW_FINISH = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_finish.png" );
  public static final ImageIcon WORKFLOW_GO = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_go.png" );
  public static final ImageIcon WORKFLOW_MANUAL_STEP = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_manual_step.png" );
  public static final ImageIcon WORKFLOW_NOTIFICATIONS = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_notifications.gif" );
  public static final ImageIcon WORKFLOW_OUTCOME = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_outcome.png" );
  public static final ImageIcon WORKFLOW_OUTCOME_DECOR = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_outcome_decor.png" );
  public static final ImageIcon WORKFLOW_START = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_start.png" );
  public static final ImageIcon WORKFLOW_START_ARROW = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_start_arrow.png" );
  public static final ImageIcon WORKFLOW_TIMEOUT = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_timeout.png" );
  public static final ImageIcon WORKFLOW_TRIGGER = loadIcon( "/com/elnovio/configcenter/resources/images/workflow/workflow_trigger.png" );
  public static final ImageIcon XP_DROPDOWN = loadIcon( "/com/elnovio/configcenter/resources/images/xp_dropdown.gif" );
  public static final ImageIcon XP_DROPDOWN_DOWN = loadIcon( "/com/elnovio/configcenter/resources/images/xp_dropdown_down.gif" );
  /**
   * This is the last initializer. By the time it finishes, every field above has been assigned an
   * icon or null. Nothing here depends on another field, so reordering the declarations does not
   * change any result.
   */
  public static final ImageIcon XP_DROPDOWN_HOVER = loadIcon( "/com/elnovio/configcenter/resources/images/xp_dropdown_hover.gif" );


  /**
   * Returns null for a null or empty path, for a path containing " | ", for a resource findIcon
   * cannot find, and whenever lookup or conversion throws an Exception. Otherwise it returns an
   * ImageIcon for the resource. For example, "images/x.png" is looked up as "/images/x.png".
   */
  private static ImageIcon loadIcon( String strRes )
  {
    // This check comes before the slash prefixing, so an empty string returns null rather than
    // being turned into "/" and looked up.
    if( strRes == null || strRes.length() == 0 )
    {
      return null;
    }
    // findIcon is always given a path starting with a slash. A relative input like "a/b.png"
    // becomes "/a/b.png"; the constants above already start with one, so for them this branch is
    // skipped.
    if( !strRes.startsWith( "/" ) )
    {
      strRes = '/' + strRes;
    }

    // The icon starts as null and is replaced only on the successful path, so every early exit or
    // caught exception returns null.
    ImageIcon icon = null;
    // Any path containing the three characters space, bar, space is never looked up and always
    // returns null. None of the paths above contains that sequence.
    if(!strRes.contains(" | ")) {
      // The try covers the conversion as well as the lookup. A HeadlessException or
      // IllegalArgumentException thrown inside iconToImage is also caught here and ends with null.
      try {
        // A null result from findIcon is treated as "not found", and the field stays null with no
        // conversion attempted.
        final Icon iconSrc = IconLoader.findIcon( strRes );
        if( iconSrc != null )
        {
          // findIcon returns a general Icon, and the fields are typed ImageIcon, so the result
          // always passes through iconToImage. That call may hand back the same object.
          icon = iconToImage( iconSrc );
        }
      } catch( Exception e ) { }
    }
    // The caught exception is dropped without logging, so a null field gives no hint whether the
    // resource was missing or conversion failed.
    return icon;
  }

  /**
   * Converts any Icon to an ImageIcon. An existing ImageIcon comes back as the same instance. Any
   * other icon is painted once at its reported size into a new off-screen image, so later changes
   * to that source icon are not reflected.
   */
  private static ImageIcon iconToImage( Icon icon )
  {
    // An ImageIcon needs no conversion, and this path also avoids the screen-dependent calls
    // below, so it works without a display.
    if( icon instanceof ImageIcon )
    {
      // The cast returns the very object it was given, not a copy, so the caller and findIcon's
      // result share one ImageIcon.
      return (ImageIcon)icon;
    }
    // Width and height come from the icon itself and set the image size exactly, with no scaling.
    // If either is 0 or negative, creating the image below throws IllegalArgumentException, which
    // loadIcon catches and turns into null.
    final int w = icon.getIconWidth();
    final int h = icon.getIconHeight();
    // getDefaultScreenDevice throws HeadlessException when no display is available. Non-ImageIcon
    // resources therefore load only on a machine with a screen; otherwise they end up null through
    // loadIcon's catch.
    final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    final GraphicsDevice gd = ge.getDefaultScreenDevice();
    final GraphicsConfiguration gc = gd.getDefaultConfiguration();
    // Translucent images keep a full alpha channel, so pixels the icon leaves unpainted stay
    // transparent instead of becoming an opaque background. The image uses the default screen's
    // configuration, which suits the pixel format for drawing on that screen.
    final BufferedImage image = gc.createCompatibleImage( w, h, Transparency.TRANSLUCENT );
    final Graphics2D g = image.createGraphics();
    // No component is passed, and drawing starts at the image origin, so the icon fills the 0..w
    // by 0..h area sized above.
    icon.paintIcon( null, g, 0, 0 );
    // Disposing after the single paint call releases the Graphics2D. The pixels already written to
    // the BufferedImage stay.
    g.dispose();
    // The new ImageIcon wraps the painted BufferedImage. It keeps no reference back to the source
    // Icon.
    return new ImageIcon( image );
  }

  // Prints a constant declaration for every image found under the resources folder
  public static void main(String[] args) throws IOException, ScmAdapterException, URISyntaxException {
    // The class's code-source location is turned into a URI before building the File, so escaped
    // characters in the location, such as %20, are decoded. A location that is not a plain file
    // URI makes this line throw.
    File file = new File(StudioIcons.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    // Three getParentFile calls climb three directory levels from the code-source location. The
    // result is the folder expected to contain ij-studio. Moving the build output changes which
    // folder this lands on.
    file = file.getParentFile().getParentFile();
    file = file.getParentFile();

    // The path is written with backslash separators. File treats those as separators on Windows;
    // on other systems each backslash is kept as part of a single name.
    File SRC = new File(file, "ij-studio\\src\\");

    // The length of SRC's absolute path is passed down so each printed path can be cut to start at
    // the package root. For example, if SRC is "C:\w\ij-studio\src", then
    // "C:\w\ij-studio\src\com\guidewire\configcenter\resources\images\pcf\tab.gif" is cut to
    // "\com\guidewire\configcenter\resources\images\pcf\tab.gif" and printed as
    // "/com/elnovio/configcenter/resources/images/pcf/tab.gif".
    process( new File( SRC + "\\com\\guidewire\\configcenter\\resources\\images" ), SRC.getAbsolutePath().length() );
  }

  /**
   * Recursively prints a declaration for each .png and .gif file under file. length stays the same
   * at every depth, so each printed path is cut at the same root no matter how deeply the file is
   * nested.
   */
  private static void process(File file, int length) throws IOException, ScmAdapterException {
    // A path that is not a directory, including one that does not exist, prints nothing and
    // returns quietly. So a wrong SRC produces empty output instead of an error.
    if( file.isDirectory() )
    {
      // listFiles makes no promise about order, so the order of printed lines follows whatever the
      // file system returns and may differ between machines.
      for( File child: file.listFiles() ) {
        // The absolute path serves two purposes: the extension test, and cutting the printed
        // resource path with length.
        String absolutePath = child.getAbsolutePath();
        // Subdirectories are checked before the extension test, so a folder named like "x.png" is
        // walked into instead of printed.
        if (child.isDirectory()) {
          // Recursion is depth-first. Each subfolder's lines are printed at the point the
          // subfolder appears in its parent's listing, before the parent's remaining entries.
          process( child, length );
        } else if (absolutePath.endsWith(".png") || absolutePath.endsWith(".gif")) {
          // The constant name comes from the file name alone, without any folder, which is why
          // images in different folders must have different base names.
          String constant = child.getName();
          // Everything from the last dot on is removed. "tab_bar.gif" becomes "tab_bar", and a
          // name like "a.b.png" keeps its inner dot as "a.b", which is not a valid Java
          // identifier.
          constant = constant.substring( 0, constant.lastIndexOf( '.' ) );
          // Upper-casing finishes the name: "tab_bar" becomes TAB_BAR and "Clear_Button" becomes
          // CLEAR_BUTTON. Underscores and digits stay as they are.
          constant = constant.toUpperCase();
          // substring(length) keeps the separator right after the root, so the printed path starts
          // with a slash once backslashes are replaced by forward slashes. The extension check is
          // case-sensitive, so ".PNG" or ".GIF" files are skipped.
          System.out.println( "public static final ImageIcon " + constant + " = loadIcon(\"" + absolutePath.substring( length ).replace( "\\", "/" ) + "\");" );
        }
      }
    }
  }

}
