/*
 * Renders one HTML page for the element held in parameter "e". The page has a title from its first
 * tag name and a style tag carrying the injected csp_nonce when present. A heading shows the goal
 * or the first tag name, followed by an optional comment paragraph, a class-name line and every
 * tag name. A table follows, with one Param call per paramList entry. render is a resumable state
 * machine: the state field records where to continue after the output's soft limit is reached or a
 * value is still pending, so callers keep calling render on the same instance until it reports
 * done. Loop positions and in-progress callees live in fields because locals are lost on each
 * return.
 */
package com.google.template.soy.jbcsrc.gen.com.google.closure.doclet.soy;

import com.google.closure.doclet.Doclet;
import com.google.common.collect.ImmutableList;
import com.google.template.soy.data.SanitizedContent;
import com.google.template.soy.data.SoyList;
import com.google.template.soy.data.SoyRecord;
import com.google.template.soy.data.SoyValue;
import com.google.template.soy.data.SoyValueProvider;
import com.google.template.soy.data.UnsafeSanitizedContentOrdainer;
import com.google.template.soy.data.internal.BasicParamStore;
import com.google.template.soy.data.restricted.BooleanData;
import com.google.template.soy.data.restricted.IntegerData;
import com.google.template.soy.data.restricted.SoyString;
import com.google.template.soy.data.restricted.StringData;
import com.google.template.soy.jbcsrc.api.AdvisingAppendable;
import com.google.template.soy.jbcsrc.api.RenderResult;
import com.google.template.soy.jbcsrc.runtime.DetachableSoyValueProvider;
import com.google.template.soy.jbcsrc.runtime.Runtime;
import com.google.template.soy.jbcsrc.shared.CompiledTemplate;
import com.google.template.soy.jbcsrc.shared.RenderContext;
import com.google.template.soy.jbcsrc.shared.TemplateMetadata;
import com.google.template.soy.shared.restricted.SoyJavaPrintDirective;
import com.google.template.soy.types.proto.SoyProtoTypeImpl;

import java.io.IOException;
import java.util.List;

/**
 * Records HTML as the content kind, Param as the only callee template and csp_nonce as the only
 * injected parameter, with empty delegate package, name and variant.
 */
@TemplateMetadata(
    contentKind = "HTML",
    callees = {"com.google.closure.doclet.soy.Param"},
    delCallees = {},
    injectedParams = {"csp_nonce"},
    deltemplateMetadata = @TemplateMetadata.DelTemplateMetadata(
        delPackage = "",
        name = "",
        variant = ""
    )
)
public final class Configurable implements CompiledTemplate {
  // Template parameters; only the field "e" is read, through the provider cached in the
  // constructor.
  private final SoyRecord params;

  // Injected data; csp_nonce is read from it here, and the same record is handed to every Param
  // call.
  private final SoyRecord ij;

  // Provider for "e", shared by every state and by IsEnumParam; its status is checked before each
  // resolve so a pending value suspends rendering instead of blocking.
  private final SoyValueProvider e;

  // Resume point for render: 0 on a new instance, 37 after the closing markup was written under a
  // soft limit.
  private int state;

  // Tag list and index saved when rendering stops inside the tag loop (states 28 to 32), so
  // resuming continues at the same name instead of starting the list again.
  private List tagNameList;

  private int tagNameIndex;

  // Parameter list and index saved while a Param call is suspended in state 36.
  private List paramList;

  private int paramIndex;

  // Param instance that returned an unfinished result; on resume it is rendered again so its own
  // saved state carries on.
  private CompiledTemplate currentCallee;

  // Nonce provider being streamed in state 7; cleared once it has been fully written.
  private SoyValueProvider currentRenderee;

  // Only the provider for "e" is looked up here; its value is resolved later, during render.
  public Configurable(SoyRecord params, SoyRecord ij) {
    this.params = params;
    this.ij = ij;
    e = Runtime.getFieldProvider(params, "e");
  }

  public final SanitizedContent.ContentKind kind() {
    return SanitizedContent.ContentKind.HTML;
  }

  // Cases fall through in source order, so an uninterrupted render runs from state 0 to the end in
  // one call; continue restarts the switch at an explicitly set state to skip optional parts. Each
  // return of limited or a pending status leaves state at the point to resume from.
  public RenderResult render(AdvisingAppendable output, RenderContext context) throws IOException {
    // Each state is a point where rendering resumes after a limited or pending result.
    while (true) {
      switch (state) {
        case 0:
          // The text is already written when the limit is reported, so state 1 resumes after it
          // and nothing is written twice.
          if (output.append("<!doctype html><meta charset=\"utf-8\"><title>").softLimitReached()) {
            state = 1;
            return RenderResult.limited();
          }
        case 1:
        case 2:
          {
            // RCDATA escaping because this value is written inside the title element.
            SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtmlRcdata");
            // Both e and the list item may still be pending; either way state 2 makes the whole
            // block run again on the next call.
            RenderResult status = e.status();
            if (!status.isDone()) {
              state = 2;
              return status;
            }
            SoyList list = (SoyList) Runtime.resolveSoyValueProvider(
                Runtime.getFieldProvider((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e), "tagNameList"));
            // The title uses element 0 of tagNameList.
            SoyValueProvider listItem = Runtime.getSoyListItem((List) list.asJavaList(), 0L);
            status = listItem.status();
            if (!status.isDone()) {
              state = 2;
              return status;
            }
            if (output.append(Runtime.coerceToString(
                Runtime.applyPrintDirective(printDirective, (SoyString) Runtime.resolveSoyValueProvider(listItem), ImmutableList.<SoyValue>of()))).softLimitReached()) {
              state = 3;
              return RenderResult.limited();
            }
          }
        case 3:
          if (output.append("</title><style type=\"text/css\" media=\"all\"").softLimitReached()) {
            state = 4;
            return RenderResult.limited();
          }
        case 4:
        case 5:
          {
            // csp_nonce is looked up again each time this block runs, including after a pending
            // status.
            SoyValueProvider fieldProvider = Runtime.getFieldProvider(ij, "csp_nonce");
            RenderResult status = fieldProvider.status();
            if (!status.isDone()) {
              state = 5;
              return status;
            }
            SoyValue nonce = (SoyString) Runtime.resolveSoyValueProvider(fieldProvider);
            // A nonce that is null or false when coerced skips the attribute and jumps to state 8,
            // which closes the style tag.
            if (nonce != null && nonce.coerceToBoolean()) {
              if (output.append(" nonce=\"").softLimitReached()) {
                state = 6;
                return RenderResult.limited();
              }
            } else {
              // no nonce attribute: continue with the end of the style tag
              state = 8;
              continue;
            }
          }
        case 6:
          // The nonce is streamed with renderAndResolve rather than appended as one string, so it
          // may span several calls; state 7 repeats the streaming without looking the provider up
          // again.
          currentRenderee = Runtime.getFieldProvider(ij, "csp_nonce");
        case 7:
          {
            RenderResult renderAndResolve = currentRenderee.renderAndResolve(output, false);
            if (!renderAndResolve.isDone()) {
              state = 7;
              return renderAndResolve;
            }
            currentRenderee = null;
            // A limit here resumes at state 8, after the closing quote.
            if (output.append("\"").softLimitReached()) {
              state = 8;
              return RenderResult.limited();
            }
          }
        case 8:
          // Closes the style tag after three stylesheet imports and opens the heading.
          if (output.append(">@import url(\"./css/maven-base.css\"); @import url(\"./css/maven-theme.css\"); @import url(\"./css/site.css\");</style><h1>").softLimitReached()) {
            state = 9;
            return RenderResult.limited();
          }
        case 9:
        case 10:
          {
            RenderResult status = e.status();
            if (!status.isDone()) {
              state = 10;
              return status;
            }
            Doclet.Element proto = (Doclet.Element) ((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e)).getProto();
            // An unset isMojo field becomes null and counts as false.
            SoyValue isMojo = !proto.hasIsMojo() ? null : BooleanData.forValue(proto.getIsMojo());
            boolean showGoal;
            // The goal is shown only when isMojo is true and goal is set and non-empty. Example:
            // isMojo true with goal unset gives showGoal false, so state 13 prints tagNameList[0]
            // instead.
            if (isMojo != null && isMojo.coerceToBoolean()) {
              status = e.status();
              if (!status.isDone()) {
                state = 10;
                return status;
              }
              Doclet.Element mojoProto = (Doclet.Element) ((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e)).getProto();
              String goal = !mojoProto.hasGoal() ? null : mojoProto.getGoal();
              showGoal = goal != null && !goal.isEmpty();
            } else {
              showGoal = false;
            }
            if (!showGoal) {
              // no goal: the heading shows the first tag name
              state = 13;
              continue;
            }
          }
        case 11:
          {
            // Goal branch of the heading; the goal is read again because locals from state 10 do
            // not survive a return.
            SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtml");
            RenderResult status = e.status();
            if (!status.isDone()) {
              state = 11;
              return status;
            }
            Doclet.Element proto = (Doclet.Element) ((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e)).getProto();
            String goal = !proto.hasGoal() ? null : proto.getGoal();
            if (output.append(Runtime.coerceToString(
                Runtime.applyPrintDirective(printDirective, goal == null ? null : StringData.forValue(goal), ImmutableList.<SoyValue>of()))).softLimitReached()) {
              state = 12;
              return RenderResult.limited();
            }
            // State is set and the loop restarted because falling through would enter case 13 and
            // print the tag name as well.
            state = 12;
            continue;
          }
        case 13:
          {
            SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtml");
            RenderResult status = e.status();
            if (!status.isDone()) {
              state = 13;
              return status;
            }
            // Same lookup as the title: element 0 of tagNameList, this time escaped with
            // escapeHtml.
            SoyList list = (SoyList) Runtime.resolveSoyValueProvider(
                Runtime.getFieldProvider((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e), "tagNameList"));
            SoyValueProvider listItem = Runtime.getSoyListItem((List) list.asJavaList(), 0L);
            status = listItem.status();
            if (!status.isDone()) {
              state = 13;
              return status;
            }
            if (output.append(Runtime.coerceToString(
                Runtime.applyPrintDirective(printDirective, (SoyString) Runtime.resolveSoyValueProvider(listItem), ImmutableList.<SoyValue>of()))).softLimitReached()) {
              state = 14;
              return RenderResult.limited();
            }
          }
        // Both heading branches meet here: 12 after the goal, 14 after the tag name.
        case 12:
        case 14:
          if (output.append("</h1>").softLimitReached()) {
            state = 15;
            return RenderResult.limited();
          }
        case 15:
        case 16:
          {
            RenderResult status = e.status();
            if (!status.isDone()) {
              state = 16;
              return status;
            }
            Doclet.Element proto = (Doclet.Element) ((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e)).getProto();
            // An absent comment jumps to state 20, so neither the opening nor the closing
            // paragraph tag is written.
            String commentHtml = !proto.hasCommentHtml() ? null : proto.getCommentHtml().getPrivateDoNotAccessOrElseSafeHtmlWrappedValue();
            if (commentHtml == null) {
              // no comment: skip the comment paragraph
              state = 20;
              continue;
            }
            if (output.append("<p>").softLimitReached()) {
              state = 17;
              return RenderResult.limited();
            }
          }
        case 17:
        case 18:
          {
            SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtml");
            RenderResult status = e.status();
            if (!status.isDone()) {
              state = 18;
              return status;
            }
            Doclet.Element proto = (Doclet.Element) ((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e)).getProto();
            // Read again because this block can be entered directly on resume at state 17 or 18.
            String commentHtml = !proto.hasCommentHtml() ? null : proto.getCommentHtml().getPrivateDoNotAccessOrElseSafeHtmlWrappedValue();
            // The comment is wrapped as HTML content before the directive is applied, so the
            // directive receives it as HTML rather than plain text.
            if (output.append(Runtime.coerceToString(
                Runtime.applyPrintDirective(printDirective, commentHtml == null ? null : UnsafeSanitizedContentOrdainer.ordainAsSafe(commentHtml, SanitizedContent.ContentKind.HTML), ImmutableList.<SoyValue>of()))).softLimitReached()) {
              state = 19;
              return RenderResult.limited();
            }
          }
        case 19:
          if (output.append("</p>").softLimitReached()) {
            state = 20;
            return RenderResult.limited();
          }
        case 20:
          // Opens the small line that holds the optional enum prefix and the class name.
          if (output.append("<p><small>").softLimitReached()) {
            state = 21;
            return RenderResult.limited();
          }
        case 21:
        case 22:
          {
            RenderResult status = e.status();
            if (!status.isDone()) {
              state = 22;
              return status;
            }
            Doclet.Element proto = (Doclet.Element) ((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e)).getProto();
            // The "enum " prefix is written only when isEnum is set and true; otherwise control
            // falls into state 23 with nothing written.
            SoyValue isEnum = !proto.hasIsEnum() ? null : BooleanData.forValue(proto.getIsEnum());
            if (isEnum != null && isEnum.coerceToBoolean()) {
              if (output.append("enum ").softLimitReached()) {
                state = 23;
                return RenderResult.limited();
              }
            }
          }
        case 23:
        case 24:
          {
            SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtml");
            RenderResult status = e.status();
            if (!status.isDone()) {
              state = 24;
              return status;
            }
            Doclet.Element proto = (Doclet.Element) ((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e)).getProto();
            // An unset class name is passed to the directive as null.
            String className = !proto.hasClassName() ? null : proto.getClassName();
            if (output.append(Runtime.coerceToString(
                Runtime.applyPrintDirective(printDirective, className == null ? null : StringData.forValue(className), ImmutableList.<SoyValue>of()))).softLimitReached()) {
              state = 25;
              return RenderResult.limited();
            }
          }
        case 25:
          // A limit here resumes at state 26, the start of the tag loop.
          if (output.append("</small><p><code>").softLimitReached()) {
            state = 26;
            return RenderResult.limited();
          }
        // Loop over every tag name, writing each one as <code>&lt;name&gt;</code>, with " or "
        // between neighbours. States 28 to 32 mean rendering stopped inside the loop at the index
        // saved in tagNameIndex.
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
          {
            List tagNames;
            int tagNameCount;
            int index;
            SoyValueProvider tagName = null;
            int step;
            // States from 28 upward resume mid-loop. The inner step is derived from state: 28
            // gives step 1, 29 and 30 give step 2, 31 gives 3, 32 gives 4. Each state names the
            // step after the finished one, except 30, which reruns step 2 because the name was
            // still pending.
            if (state >= 28) {
              // resume inside the loop over the tag names
              tagNames = tagNameList;
              index = tagNameIndex;
              tagNameCount = tagNames.size();
              // The current name is fetched again from the saved list at the saved index.
              tagName = (SoyValueProvider) tagNames.get(index);
              step = state == 28 ? 1 : state <= 30 ? 2 : state == 31 ? 3 : 4;
            } else {
              RenderResult status = e.status();
              if (!status.isDone()) {
                state = 27;
                return status;
              }
              SoyList list = (SoyList) Runtime.resolveSoyValueProvider(
                  Runtime.getFieldProvider((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e), "tagNameList"));
              tagNames = list == null ? null : list.asJavaList();
              tagNameCount = tagNames.size();
              // With no tag names, an empty placeholder element is written and the loop is skipped
              // via state 33.
              if (tagNameCount == 0) {
                if (output.append("<code>&lt;&gt;</code>").softLimitReached()) {
                  state = 33;
                  return RenderResult.limited();
                }
                state = 33;
                continue;
              }
              index = 0;
              step = 0;
            }
            // Steps per name: 0 writes the separator, 1 opens the code element, 2 writes the
            // escaped name, 3 closes it, and the default step advances. Example: names a and b
            // give <code>&lt;a&gt;</code> or <code>&lt;b&gt;</code>.
            tagLoop:
            while (true) {
              switch (step) {
                case 0:
                  tagName = (SoyValueProvider) tagNames.get(index);
                  // The separator is written only before the second and later names; a limit after
                  // it resumes at step 1.
                  if (index != 0 && output.append(" or ").softLimitReached()) {
                    tagNameList = tagNames;
                    tagNameIndex = index;
                    state = 28;
                    return RenderResult.limited();
                  }
                  step = 1;
                  continue;
                case 1:
                  if (output.append("<code>&lt;").softLimitReached()) {
                    tagNameList = tagNames;
                    tagNameIndex = index;
                    state = 29;
                    return RenderResult.limited();
                  }
                  step = 2;
                  continue;
                case 2:
                  {
                    SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtml");
                    RenderResult status = tagName.status();
                    if (!status.isDone()) {
                      tagNameList = tagNames;
                      tagNameIndex = index;
                      state = 30;
                      return status;
                    }
                    if (output.append(Runtime.coerceToString(
                        Runtime.applyPrintDirective(printDirective, (SoyString) Runtime.resolveSoyValueProvider(tagName), ImmutableList.<SoyValue>of()))).softLimitReached()) {
                      tagNameList = tagNames;
                      tagNameIndex = index;
                      state = 31;
                      return RenderResult.limited();
                    }
                    step = 3;
                    continue;
                  }
                case 3:
                  if (output.append("&gt;</code>").softLimitReached()) {
                    tagNameList = tagNames;
                    tagNameIndex = index;
                    state = 32;
                    return RenderResult.limited();
                  }
                  step = 4;
                  continue;
                default:
                  // After the last name the loop ends and control falls into case 33.
                  if (++index >= tagNameCount) {
                    break tagLoop;
                  }
                  step = 0;
              }
            }
          }
        case 33:
          // Closes the tag names and opens the table that the Param calls fill with rows.
          if (output.append("</code><blockquote><table class=\"bodyTable\">").softLimitReached()) {
            state = 34;
            return RenderResult.limited();
          }
        case 34:
        case 35:
        case 36:
          {
            List paramValues;
            int paramCount;
            int index;
            boolean rendered;
            // The rendered flag distinguishes a call that just finished from one not yet started.
            // In state 36 the suspended callee is rendered again; if it still is not done, the
            // result is returned with state left at 36.
            if (state == 36) {
              // finish the suspended call before moving on
              RenderResult render = currentCallee.render(output, context);
              if (!render.isDone()) {
                return render;
              }
              paramValues = paramList;
              index = paramIndex;
              paramCount = paramValues.size();
              rendered = true;
            } else {
              RenderResult status = e.status();
              if (!status.isDone()) {
                state = 35;
                return status;
              }
              SoyList list = (SoyList) Runtime.resolveSoyValueProvider(
                  Runtime.getFieldProvider((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e), "paramList"));
              paramValues = list == null ? null : list.asJavaList();
              paramCount = paramValues.size();
              index = 0;
              rendered = false;
            }
            // An empty parameter list writes no rows and goes straight to the closing markup.
            if (paramCount != 0) {
              while (true) {
                if (rendered) {
                  currentCallee = null;
                  // Example: with two entries, if the second call suspends, paramIndex is 1 and
                  // state 36; when it finishes on resume, index becomes 2 and the loop ends.
                  if (++index >= paramCount) {
                    break;
                  }
                  rendered = false;
                } else {
                  SoyValueProvider p = (SoyValueProvider) paramValues.get(index);
                  // Each row gets its 0-based position, a lazily resolved isEnum and the entry
                  // itself; BasicParamStore is sized for these three fields.
                  currentCallee = new Param(
                      new BasicParamStore(3).setField("rowIndex", new RowIndexParam(index)).setField("isEnum", new IsEnumParam(context, e)).setField("p", p),
                      ij);
                  RenderResult render = currentCallee.render(output, context);
                  if (!render.isDone()) {
                    paramList = paramValues;
                    paramIndex = index;
                    state = 36;
                    return render;
                  }
                  rendered = true;
                }
              }
            }
            // A limit here leaves only completion, so state 37 just reports done.
            if (output.append("</table></blockquote><code>&lt;/&gt;</code>").softLimitReached()) {
              state = 37;
              return RenderResult.limited();
            }
            return RenderResult.done();
          }
        case 37:
          return RenderResult.done();
        default:
          // Any state outside 0 to 37 is rejected with an error.
          throw Runtime.unexpectedStateError(state);
      }
    }
  }

  // Resolves the callee's isEnum parameter from e only when it is read; an unset field gives null,
  // otherwise a boolean. While e is pending its status is returned so the read can be retried.
  final class IsEnumParam extends DetachableSoyValueProvider {
    public IsEnumParam(RenderContext renderContext, SoyValueProvider e) {
      this.renderContext = renderContext;
      this.e = e;
    }

    protected RenderResult doResolve() {
      RenderResult status = e.status();
      if (!status.isDone()) {
        return status;
      }
      Doclet.Element proto = (Doclet.Element) ((SoyProtoTypeImpl.Value) Runtime.resolveSoyValueProvider(e)).getProto();
      resolvedValue = !proto.hasIsEnum() ? null : BooleanData.forValue(proto.getIsEnum());
      return RenderResult.done();
    }

    private final RenderContext renderContext;

    private final SoyValueProvider e;
  }

  // Supplies the row's 0-based position in paramList as an integer value.
  final class RowIndexParam extends DetachableSoyValueProvider {
    public RowIndexParam(int rowIndex) {
      this.rowIndex = rowIndex;
    }

    protected RenderResult doResolve() {
      resolvedValue = IntegerData.forValue(rowIndex);
      return RenderResult.done();
    }

    private final int rowIndex;
  }

  // Each call builds a new instance starting at state 0, since render progress is held in instance
  // fields.
  public static final class Factory implements CompiledTemplate.Factory {
    public CompiledTemplate create(SoyRecord params, SoyRecord ij) {
      return new Configurable(params, ij);
    }
  }
}
