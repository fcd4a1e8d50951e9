// Stand-in for the platform's PCF file parser: the node factory mapping PCF element names to node classes.
package com.elnovio.pl.web.config.loader;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.*;
import com.elnovio.pl.web.schema.v1.PrintToolbarButtonNode;
import gw.xml.XMLNodeFactory;
import gw.xml.parser2.BasicXMLNodeFactory;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import javax.xml.namespace.QName;

public class PCFFileParser {
    private static final List<Class<? extends AbstractPCFXMLNode>> ELEMENT_CLASSES = Arrays.<Class<? extends AbstractPCFXMLNode>>asList(
            AcceleratedMenuActionsNode.class, AddButtonNode.class, AddMenuItemIteratorNode.class, AddMenuItemNode.class,
            AddressAutoFillInputNode.class, AddressAutoFillRangeInputNode.class, AddressAutoFillTextInputNode.class,
            AddressBookContactCellNode.class, AddressBookContactInputNode.class, AlertBarNode.class, AltUserInputNode.class,
            AssigneeCellNode.class, AssigneeInputNode.class, BarCellNode.class, BarInputNode.class, BooleanDropdownInputNode.class,
            BooleanRadioInputNode.class, BulletPointTextInputNode.class, ButtonCellNode.class, ButtonInputNode.class, CardIteratorNode.class,
            CardNode.class, CardViewPanelNode.class, CellIteratorNode.class, CellNode.class, ChartPanelNode.class, CheckBoxCellNode.class,
            CheckBoxGroupInputNode.class, CheckBoxInputNode.class, CheckedValuesMenuItemIteratorNode.class,
            CheckedValuesMenuItemNode.class, CheckedValuesToolbarButtonNode.class, ChoiceNode.class, CodeNode.class, ColumnFooterNode.class,
            ConfirmPasswordInputNode.class, ContentInputNode.class, CurrencyCellNode.class, CurrencyInputNode.class, DataSeriesNode.class,
            DateCellNode.class, DateCriterionChoiceInputNode.class, DateInputNode.class, DetailViewPanelNode.class,
            DocumentDetailsFileInputNode.class, DocumentFilePathInputNode.class, DocumentIconCellNode.class, DocumentLinkNode.class,
            DocumentScriptNode.class, DocumentTemplateInputNode.class, DomainAxisNode.class, DualAxisDataSeriesNode.class, EditButtonsNode.class,
            EntryPointNode.class, EntryPointParameterNode.class, ExitPointNode.class, ExitPointParameterNode.class, ExposeIteratorNode.class,
            ExposeNode.class, ExposeRowTreeNode.class, FormatCellNode.class, ForwardConditionNode.class, ForwardNode.class, GroupInputNode.class,
            HiddenInputNode.class, HiddenLinkNode.class, InfoBarElementNode.class, InfoBarNode.class, InputColumnNode.class, InputDividerNode.class,
            InputFooterSectionNode.class, InputGroupNode.class, InputHeaderSectionNode.class, InputIteratorNode.class, InputNode.class,
            InputSetNode.class, InputSetRefNode.class, IteratorButtonsNode.class, IteratorSortNode.class, LabelNode.class, LayoutConfigNode.class,
            LayoutNode.class, LinkCellNode.class, LinkIteratorNode.class, LinkNode.class, ListDetailPanelNode.class, ListViewInputNode.class,
            ListViewPanelNode.class, LocationEntryPointNode.class, LocationGroupNode.class, LocationRefIteratorNode.class, LocationRefNode.class,
            LoginPageNode.class, LoginSubmitButtonNode.class, MenuActionsNode.class, MenuItemDividerNode.class, MenuItemIteratorNode.class,
            MenuItemNode.class, MenuItemSetNode.class, MenuItemSetRefNode.class, MenuItemTreeNode.class, MenuLinksNode.class, MenuTreeNode.class,
            MessagesNode.class, ModalCellNode.class, ModalCellRefNode.class, MonetaryAmountCellNode.class, MonetaryAmountInputNode.class,
            NextConditionNode.class, NoteBodyInputNode.class, OrgCellNode.class, OrgInputNode.class, PCFNode.class, PageNode.class, PanelColumnNode.class,
            PanelDividerNode.class, PanelIteratorNode.class, PanelRefNode.class, PanelRowNode.class, PanelSetNode.class, PasswordInputNode.class,
            PickerCellNode.class, PickerInputNode.class, PickerLinkNode.class, PickerMenuItemNode.class, PickerToolbarButtonNode.class, PopupNode.class,
            PopupWizardNode.class, PostOnChangeNode.class, PreFormattedTextInputNode.class, PrivacyCellNode.class, PrivacyInputNode.class,
            ProgressInputNode.class, RadioButtonCellNode.class, RangeAxisNode.class, RangeCellNode.class, RangeInputNode.class, RangeRadioCellNode.class,
            RangeRadioInputNode.class, ReferencedIteratorNode.class, ReferencedRowTreeNode.class, ReferencedWidgetNode.class,
            ReflectConditionNode.class, ReflectNode.class, RemoveButtonNode.class, RequireNode.class, RowIteratorNode.class, RowNode.class, RowSetNode.class,
            RowSetRefNode.class, RowTreeNode.class, ScopeNode.class, ScreenNode.class, ScreenRefNode.class, SearchItemNode.class, SearchPanelNode.class,
            SkipButtonNode.class, TabBarLinkNode.class, TabBarLogoutNode.class, TabBarNode.class, TabBarUnsavedWorkNode.class, TabNode.class,
            TemplatePanelNode.class, TextAreaCellNode.class, TextAreaInputNode.class, TextCellNode.class, TextInputNode.class, TitleBarNode.class,
            ToolbarButtonNode.class, ToolbarButtonSetNode.class, ToolbarButtonSetRefNode.class, ToolbarDividerNode.class, ToolbarFilterNode.class,
            ToolbarFilterOptionGroupNode.class, ToolbarFilterOptionNode.class, ToolbarFlagNode.class, ToolbarInputNode.class, ToolbarNode.class,
            ToolbarRangeInputNode.class, TreeButtonsNode.class, TreeViewNode.class, TreeViewPanelNode.class, TypeKeyCellNode.class,
            TypeKeyCheckBoxGroupInputNode.class, TypeKeyInputNode.class, TypeKeyRadioInputNode.class, UserInputNode.class, VariableNode.class,
            VerbatimNode.class, WebMessageWorksheetNode.class, WizardButtonsNode.class, WizardNode.class, WizardStepGroupNode.class,
            WizardStepGroupRefNode.class, WizardStepIteratorNode.class, WizardStepNode.class, WizardStepSetNode.class, WizardStepSetRefNode.class,
            WorksheetNode.class,
            PrintToolbarButtonNode.class);

    private static final PCFNodeFactory FACTORY = new PCFNodeFactory();

    /** The factory that makes the node class of each PCF element (CustomElementNode for elements it does not know). */
    @SuppressWarnings("rawtypes")
    public static XMLNodeFactory getXmlNodeFactory() {
        return FACTORY;
    }

    /** Parses a .pcf file; the map (may be null) is told about every node made. */
    public static PCFNode parseFile(File file, PCFNodeMap nodeMap) {
        PLXMLParser<PLXMLNode> parser = new PLXMLParser<PLXMLNode>(FACTORY);
        parser.setCreationCallback(nodeMap);
        PLXMLNode root = parser.parseFile(file);
        if (!(root instanceof PCFNode)) {
            throw new IllegalArgumentException(file + " is not a PCF file: its root is <" + root.getElementName() + ">");
        }
        return (PCFNode) root;
    }

    public static class PCFNodeFactory extends BasicXMLNodeFactory {
        public PCFNodeFactory() {
            for (Class<? extends AbstractPCFXMLNode> c : ELEMENT_CLASSES) {
                try {
                    register(c.getDeclaredConstructor().newInstance().getElementName(), c);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create " + c.getName(), e);
                }
            }
        }

        @Override
        protected Class<? extends PLXMLNode> getNodeClass(QName name) {
            Class<? extends PLXMLNode> c = super.getNodeClass(name);
            return c == PLXMLNode.class ? CustomElementNode.class : c;
        }
    }

    /** An element the schema does not know, such as an application's custom widget. */
    public static class CustomElementNode extends AbstractPCFXMLNode {
        public CustomElementNode() {
        }
    }
}
