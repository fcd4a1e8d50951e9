/*
 * Injects Gosu into XML attribute values and text inside workflow files, giving each spot workflow
 * symbols and a validator that fits where it sits. getLanguagesToInject keeps only workflow files
 * and looks up the module and its workflow node with that module pushed on the type system. It
 * then passes attribute values and text to separate inject methods. Each of these picks a
 * validator, builds a symbol table from a WorkflowScriptContext and stores both on the host
 * element under the InjectionGosuParserConfigurer keys before calling inject.
 */
package com.elnovio.configcenter.workflow;

import com.google.common.collect.ImmutableList;
import com.elnovio.configcenter.injection.GosuLanguageInjector;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.system.workflow.config.EnterNode;
import com.elnovio.pl.system.workflow.config.ExitNode;
import com.elnovio.pl.system.workflow.config.FinishNode;
import com.elnovio.pl.system.workflow.config.GoNode;
import com.elnovio.pl.system.workflow.config.InitNode;
import com.elnovio.pl.system.workflow.config.StartNode;
import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowScriptContext;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import gw.entity.IEntityType;
import gw.lang.GosuShop;
import gw.lang.parser.IExpression;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.resources.Res;
import gw.lang.parser.statements.IClassFileStatement;
import gw.lang.parser.statements.IClassStatement;
import gw.lang.reflect.IMetaType;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.JavaTypes;
import gw.lang.reflect.module.IModule;
import gw.pl.activity.entity.Activity;
import gw.plugin.ij.lang.psi.impl.InjectionGosuParserConfigurer;
import gw.plugin.ij.util.FileUtil;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.XmlLocation;
import gw.xml.parser2.PLXMLNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WorkflowLanguageInjector extends GosuLanguageInjector implements DumbAware {

    /**
     * Validator for script bodies in XML text. It walks the parse tree recursively through each
     * location's children and flags a class statement only when its parent is also a class
     * statement. Every other construct passes.
     */
    private static final IGosuValidator CODE_VALIDATOR = new IGosuValidator() {
        public void validate(IParsedElement pe, String scriptSrc) {
            if (pe instanceof IClassStatement && pe.getParent() instanceof IClassStatement) {
                pe.addParseException(Res.MSG_UNEXPECTED_TOKEN, "class");
            }
            for (IParseTree pt : pe.getLocation().getChildren()) {
                validate(pt.getParsedElement(), scriptSrc);
            }
        }
    };

    /**
     * Validator for condition attributes. A class file statement returns at once without checks,
     * and any other element must be a single boolean-typed expression.
     */
    private static final IGosuValidator CODE_VALIDATOR_BOOLEXPR = new IGosuValidator() {
        public void validate(IParsedElement pe, String scriptSrc) {
            if (pe instanceof IClassFileStatement) return;
            // && binds tighter than ||, so this fails when the element is not an expression, or
            // its type is neither Boolean nor primitive boolean, or the source contains "uses" as
            // a plain substring anywhere.
            if (!(pe instanceof IExpression) ||
                    ((IExpression) pe).getType() != JavaTypes.BOOLEAN() && ((IExpression) pe).getType() != JavaTypes.pBOOLEAN() ||
                    scriptSrc.contains("uses")) {
                pe.addParseException(Res.MSG_CONDITIONAL_EXPRESSION_EXPECTS_BOOLEAN);
            }
        }
    };

    /**
     * Accepts an expression of any type, with the same early return for class file statements and
     * the same "uses" substring rejection.
     */
    private static final IGosuValidator CODE_VALIDATOR_EXPR = new IGosuValidator() {
        public void validate(IParsedElement pe, String scriptSrc) {
            if (pe instanceof IClassFileStatement) return;
            if (!(pe instanceof IExpression) || scriptSrc.contains("uses")) {
                pe.addParseException(Res.MSG_ANY, "Expecting a valid Gosu expression");
            }
        }
    };

    private static final IGosuValidator CODE_VALIDATOR_DATE = new IGosuValidator() {
        public void validate(IParsedElement pe, String scriptSrc) {
            if (pe instanceof IClassFileStatement) return;
            // The type is compared by reference with != against JavaTypes.DATE(), so only that
            // exact IType passes.
            if (!(pe instanceof IExpression) || ((IExpression) pe).getType() != JavaTypes.DATE() || scriptSrc.contains("uses")) {
                pe.addParseException(Res.MSG_ANY, "Expecting a java.util.Date");
            }
        }
    };

    /**
     * Validator for entity-valued attributes. A meta type is unwrapped to the type it stands for,
     * so both a type reference and an expression whose type is an entity type pass.
     */
    private static final IGosuValidator CODE_VALIDATOR_ENTITY = new IGosuValidator() {
        public void validate(IParsedElement pe, String scriptSrc) {
            if (pe instanceof IClassFileStatement) return;
            if (!(pe instanceof IExpression)) {
                pe.addParseException(Res.MSG_ANY, "Expecting a type name");
            } else {
                IType type = ((IExpression) pe).getType();
                if (type instanceof IMetaType) {
                    type = ((IMetaType) type).getType();
                }
                if (!(type instanceof IEntityType)) {
                    pe.addParseException(Res.MSG_ANY, "Expecting an entity type");
                }
            }
        }
    };

    /**
     * Runs for each host element listed by elementsToInjectIn. Files outside config/workflow
     * return before any module or type-system work.
     */
    @Override
    public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
        VirtualFile file = getVirtualFile(context);
        if (!WorkflowUtil.isWorkflowFile(file)) {
            return;
        }
        final IModule module = GosuModuleUtil.findModuleForPsiElement(context);
        // The push makes type lookups resolve in this file's module, and the finally block pops it
        // even if the lookup or an injection throws.
        TypeSystem.pushModule(module);
        try {
            // The lookup is keyed by file name plus module name. A null result means no known
            // process for this file, so nothing is injected.
            final WorkflowNode node = WorkflowResourceController.instance().getWorkflowProcessByFileName(file.getName(), module.getName());
            if (node != null) {
                if (context instanceof XmlAttributeValue) {
                    injectToXmlAttributeValue((XmlAttributeValue) context, node, registrar);
                } else if (context instanceof XmlText) {
                    injectToXmlText((XmlText) context, node, registrar);
                }
            }
        } finally {
            TypeSystem.popModule(module);
        }
    }

    /**
     * Injects only into attributes whose name is in the table below. Any other attribute, or a
     * value with no enclosing attribute, gets no injection.
     */
    protected void injectToXmlAttributeValue(XmlAttributeValue context, WorkflowNode workflowNode, MultiHostRegistrar registrar) {
        XmlAttribute attr = PsiTreeUtil.getParentOfType(context, XmlAttribute.class);
        if (attr == null) {
            return;
        }
        String name = attr.getName();
        // The attribute name decides which kind of Gosu code is expected
        IGosuValidator validator = null;
        // For example, condition="approved == true" is parsed as Gosu and must be boolean. The
        // names type, value and entity all share the entity validator.
        if ("condition".equals(name) || "if".equals(name) || "test".equals(name)) {
            validator = CODE_VALIDATOR_BOOLEXPR;
        } else if ("language".equals(name) || "locale".equals(name) || "perm".equals(name)) {
            validator = CODE_VALIDATOR_EXPR;
        } else if ("type".equals(name) || "value".equals(name)) {
            validator = CODE_VALIDATOR_ENTITY;
        } else if ("timeAbsolute".equals(name)) {
            validator = CODE_VALIDATOR_DATE;
        } else if ("entity".equals(name)) {
            validator = CODE_VALIDATOR_ENTITY;
        }
        if (validator != null) {
            // A fresh script context is built per call, so symbols come from the current workflow
            // node each time.
            WorkflowScriptContext scriptContext = new WorkflowScriptContext(workflowNode);
            context.putUserData(InjectionGosuParserConfigurer.SYMBOL_TABLE, scriptContext.getSymbols());
            context.putUserData(InjectionGosuParserConfigurer.VALIDATOR, validator);
            inject(registrar, context);
        }
    }

    /**
     * Injects only when the text's enclosing tag maps, by its XML location, to one of the listed
     * script-bearing node kinds. Text under any other node, or with no enclosing tag, is left as
     * plain XML.
     */
    protected void injectToXmlText(XmlText context, WorkflowNode workflowNode, MultiHostRegistrar registrar) {
        XmlTag tag = PsiTreeUtil.getParentOfType(context, XmlTag.class);
        if (tag != null) {
            XmlLocation location = FileUtil.getXmlTagLocation(tag);
            PLXMLNode foundNode = StudioUtilities.findNodeByLocation(workflowNode, location, 0);
            if (foundNode instanceof EnterNode ||
                    foundNode instanceof ExitNode ||
                    foundNode instanceof InitNode ||
                    foundNode instanceof FinishNode ||
                    foundNode instanceof StartNode ||
                    foundNode instanceof TriggerNode ||
                    foundNode instanceof TimeoutNode ||
                    foundNode instanceof GoNode) {
                WorkflowScriptContext scriptContext = new WorkflowScriptContext(workflowNode);
                ISymbolTable symbols = scriptContext.getSymbols();
                // Adds a symbol typed as Activity, named by that type's relative name. It goes
                // only into this fresh table, so attribute injections do not see it.
                symbols.putSymbol(GosuShop.createSymbol(Activity.TYPE.get().getRelativeName(), Activity.TYPE.get(), null));
                context.putUserData(InjectionGosuParserConfigurer.SYMBOL_TABLE, symbols);
                context.putUserData(InjectionGosuParserConfigurer.VALIDATOR, CODE_VALIDATOR);
                inject(registrar, context);
            }
        }
    }

    @NotNull
    @Override
    public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
        return ImmutableList.of(XmlAttributeValue.class, XmlText.class);
    }
}
