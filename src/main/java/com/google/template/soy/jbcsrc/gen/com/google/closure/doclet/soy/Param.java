/*
 * Writes a table row for a Doclet.Parameter proto: a class from rowIndex, a code cell with the
 * name, a type cell that may link to the type URL, and a comment cell. Rendering can pause: when
 * the output reports its soft limit or a value is still pending, render stores the next step in
 * state and returns, and the next call jumps back to that step through the switch and the labeled
 * blocks. Enum entries lose the angle brackets and the type cell, a missing type URL drops the
 * link tags, and a missing comment leaves its cell empty.
 */
package com.google.template.soy.jbcsrc.gen.com.google.closure.doclet.soy;

import static com.google.template.soy.jbcsrc.runtime.Runtime.applyPrintDirective;
import static com.google.template.soy.jbcsrc.runtime.Runtime.coerceToString;
import static com.google.template.soy.jbcsrc.runtime.Runtime.getFieldProvider;
import static com.google.template.soy.jbcsrc.runtime.Runtime.resolveSoyValueProvider;
import static com.google.template.soy.jbcsrc.runtime.Runtime.unexpectedStateError;

import com.google.closure.doclet.Doclet;
import com.google.common.collect.ImmutableList;
import com.google.template.soy.data.SanitizedContent;
import com.google.template.soy.data.SoyRecord;
import com.google.template.soy.data.SoyValue;
import com.google.template.soy.data.SoyValueProvider;
import com.google.template.soy.data.UnsafeSanitizedContentOrdainer;
import com.google.template.soy.data.restricted.BooleanData;
import com.google.template.soy.data.restricted.IntegerData;
import com.google.template.soy.data.restricted.StringData;
import com.google.template.soy.jbcsrc.api.AdvisingAppendable;
import com.google.template.soy.jbcsrc.api.RenderResult;
import com.google.template.soy.jbcsrc.shared.CompiledTemplate;
import com.google.template.soy.jbcsrc.shared.RenderContext;
import com.google.template.soy.jbcsrc.shared.TemplateMetadata;
import com.google.template.soy.shared.restricted.SoyJavaPrintDirective;
import com.google.template.soy.types.proto.SoyProtoTypeImpl;

import java.io.IOException;

/**
 * Renders one parameter as an HTML table row.
 */
@TemplateMetadata(
    contentKind = "HTML", deltemplateMetadata = 
        @TemplateMetadata.DelTemplateMetadata(
            name = "", 
            delPackage = "", 
            variant = ""
        ), 
    injectedParams = {}, 
    callees = {}, 
    delCallees = {}
)
public final class Param implements CompiledTemplate {
  // Resume point for render: 0 on a fresh instance, since the constructor leaves it unset,
  // otherwise the number of the step to run next, stored just before each early return; 0 to 30
  // are handled by the switch and any other value throws.
  private int state;
  // Template arguments, from which the constructor takes the three providers below.
  private final SoyRecord params;
  private final SoyRecord ij;
  // Read once per render, for the class attribute; like the other providers it is checked with
  // status() before being resolved, so a pending value pauses the row.
  private final SoyValueProvider rowIndex;
  // Must resolve to BooleanData, or null, which counts as false; it is read at two steps, once to
  // choose the angle brackets and once to skip the type cell.
  private final SoyValueProvider isEnum;
  // Must resolve to a proto value wrapping a Doclet.Parameter, or the cast throws; its name, type
  // URL, type and comment HTML are read at separate steps, each after its own status check.
  private final SoyValueProvider p;
  
  // Reports HTML, matching contentKind in the annotation.
  public final SanitizedContent.ContentKind kind() {
    return SanitizedContent.ContentKind.HTML;
  }

  // Appends the row from wherever state points. An append that reports softLimitReached has
  // already written its text, so the stored state names the step after it and
  // RenderResult.limited() asks the caller to call again; a pending provider returns that
  // provider's own result instead. The method returns done once "</tr>" is written, or at once
  // when called with state 30.
  @Override
  public RenderResult render(AdvisingAppendable appendable, RenderContext context) throws IOException {
    // Each labeled block ends right before the step that a resumed state continues with.
    endRow: {
      printComment: {
        checkComment: {
          openCommentCell: {
            closeTypeLink: {
              closeItalic: {
                printType: {
                  openItalic: {
                    closeHref: {
                      printTypeUrl: {
                        checkTypeUrl: {
                          checkEnum: {
                            closeCode: {
                              closeAngle: {
                                // Cases 0 to 6 write the start of the row inline, falling through
                                // from one to the next; higher states only break out to a labeled
                                // block. For example, state 14 is stored after the type cell's
                                // "<td>", and on the next call breaks checkTypeUrl to resume at
                                // the p status check for the type URL.
                                switch (state) {
                                  case 0:
                                    // On a fresh call this opens the class attribute; if the limit
                                    // is hit the text is already out, so state 1 resumes at the
                                    // class value.
                                    if (appendable.append("<tr class=\"").softLimitReached()) {
                                      state = 1;
                                      return RenderResult.limited();
                                    }
                                  case 1:
                                  case 2: {
                                    SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtmlAttribute");
                                    // The row class comes from rowIndex parity: 4 gives "a" and 7
                                    // gives "b". -3 leaves remainder -1 and so also gives "b". A
                                    // value that is not IntegerData fails the cast.
                                    // A value that is not yet available pauses rendering with its
                                    // own result. On resume the status is checked again before the
                                    // value is read.
                                    RenderResult result = rowIndex.status();
                                    if (!result.isDone()) {
                                      state = 2;
                                      return result;
                                    }
                                    // Even rows get class "a", odd rows class "b".
                                    if (appendable.append(
                                        coerceToString(
                                            applyPrintDirective(printDirective,
                                                                StringData.forValue((((IntegerData) resolveSoyValueProvider(rowIndex)).longValue() % 2 == 0) ? "a" : "b"),
                                                                ImmutableList.of()))).softLimitReached()) {
                                      // State 3 resumes at the text that closes the attribute and
                                      // opens the name cell.
                                      state = 3;
                                      return RenderResult.limited();
                                    }
                                  }
                                  case 3:
                                    if (appendable.append("\"><td><code>").softLimitReached()) {
                                      state = 4;
                                      return RenderResult.limited();
                                    }
                                  case 4:
                                  case 5: {
                                    // State 5 re-enters here after waiting on isEnum, so the check
                                    // repeats before the value is read.
                                    RenderResult result = isEnum.status();
                                    if (!result.isDone()) {
                                      state = 5;
                                      return result;
                                    }
                                    // The cast throws for a non-boolean value; a null value is
                                    // tested below and treated as not an enum.
                                    SoyValue value = (BooleanData) resolveSoyValueProvider(isEnum);
                                    // Non-enum names are wrapped as "&lt;name&gt;". After "&lt;",
                                    // the break leaves the switch to print the name, and "&gt;"
                                    // follows. Enum names fall through to case 6 instead.
                                    if (value == null || !value.coerceToBoolean()) {
                                      if (appendable.append("&lt;").softLimitReached()) {
                                        state = 8;
                                        return RenderResult.limited();
                                      }
                                      break;
                                    }
                                  }
                                  // Reached by falling through for an enum name, or directly with
                                  // state 6 after waiting on p; that resume does not check isEnum
                                  // again.
                                  case 6: {
                                    // Enum values are printed without angle brackets.
                                    SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtml");
                                    RenderResult result = p.status();
                                    if (!result.isDone()) {
                                      state = 6;
                                      return result;
                                    }
                                    Doclet.Parameter proto = 
                                        (Doclet.Parameter) ((SoyProtoTypeImpl.Value) resolveSoyValueProvider(p)).getProto();
                                    // An unset name is passed on as null instead of the getter's
                                    // value, and null skips the StringData wrapping.
                                    String s = (!proto.hasName()) ? null
                                        : proto.getName();
                                    if (appendable.append(
                                        coerceToString(
                                            applyPrintDirective(printDirective,
                                                                (s == null) ? null : StringData.forValue(s),
                                                                ImmutableList.of()))).softLimitReached()) {
                                      state = 7;
                                      return RenderResult.limited();
                                    }
                                    // Skips the "&gt;" step, which only non-enum names need.
                                    break closeCode;
                                  }
                                  // States 7 and 11 mean the name, plus "&gt;" for non-enums, is
                                  // written. Only the code cell's closing tags remain.
                                  case 7:
                                  case 11:
                                    break closeCode;
                                  // State 8 resumes after "&lt;" and state 9 after waiting on p.
                                  // Both continue with the name print below the switch.
                                  case 8:
                                  case 9:
                                    break;
                                  // State 10 is stored after a non-enum name, so only "&gt;"
                                  // remains before the code cell closes.
                                  case 10:
                                    break closeAngle;
                                  // States 12 and 13 resume at the second isEnum check, which
                                  // decides whether a type cell is written.
                                  case 12:
                                  case 13:
                                    break checkEnum;
                                  // States 14 and 15 resume at reading the type URL, 16 and 17 at
                                  // printing it into href.
                                  case 14:
                                  case 15:
                                    break checkTypeUrl;
                                  case 16:
                                  case 17:
                                    break printTypeUrl;
                                  // State 18 resumes at closing the href attribute, 19 at "<i>",
                                  // 20 and 21 at printing the type, 22 at "</i>".
                                  case 18:
                                    break closeHref;
                                  case 19:
                                    break openItalic;
                                  case 20:
                                  case 21:
                                    break printType;
                                  case 22:
                                    break closeItalic;
                                  // States 23 and 24 resume at the conditional "</a>", 25 at the
                                  // comment cell's "<td>", 26 and 27 at the comment check, 28 at
                                  // the comment print and 29 at "</tr>".
                                  case 23:
                                  case 24:
                                    break closeTypeLink;
                                  case 25:
                                    break openCommentCell;
                                  case 26:
                                  case 27:
                                    break checkComment;
                                  case 28:
                                    break printComment;
                                  case 29:
                                    break endRow;
                                  // State 30 is stored after "</tr>" hit the limit, so the row is
                                  // complete.
                                  case 30:
                                    return RenderResult.done();
                                  default:
                                    throw unexpectedStateError(state);
                                }
                                // Reached only by the break in cases 4 and 5 or by states 8 and 9,
                                // all for non-enum names. It repeats case 6's name print but
                                // stores 9 and 10, so a resume comes back to this path, which
                                // leads on to "&gt;" rather than skipping it.
                                SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtml");
                                RenderResult result = p.status();
                                if (!result.isDone()) {
                                  state = 9;
                                  return result;
                                }
                                Doclet.Parameter proto = 
                                    (Doclet.Parameter) ((SoyProtoTypeImpl.Value) resolveSoyValueProvider(p)).getProto();
                                String s = (!proto.hasName()) ? null
                                    : proto.getName();
                                if (appendable.append(
                                    coerceToString(
                                        applyPrintDirective(printDirective,
                                                            (s == null) ? null : StringData.forValue(s),
                                                            ImmutableList.of()))).softLimitReached()) {
                                  state = 10;
                                  return RenderResult.limited();
                                }
                              }
                              if (appendable.append("&gt;").softLimitReached()) {
                                state = 11;
                                return RenderResult.limited();
                              }
                            }
                            if (appendable.append("</code></td>").softLimitReached()) {
                              state = 12;
                              return RenderResult.limited();
                            }
                          }
                          // Second read of isEnum, made after the code cell closes; state 13
                          // brings a resume back here to wait again.
                          RenderResult result = isEnum.status();
                          if (!result.isDone()) {
                            state = 13;
                            return result;
                          }
                          SoyValue value = (BooleanData) resolveSoyValueProvider(isEnum);
                          // Enum values have no type column.
                          if (value != null && value.coerceToBoolean()) {
                            break openCommentCell;
                          }
                          if (appendable.append("<td>").softLimitReached()) {
                            state = 14;
                            return RenderResult.limited();
                          }
                        }
                        RenderResult result = p.status();
                        if (!result.isDone()) {
                          state = 15;
                          return result;
                        }
                        Doclet.Parameter proto = 
                            (Doclet.Parameter) ((SoyProtoTypeImpl.Value) resolveSoyValueProvider(p)).getProto();
                        String s = (!proto.hasTypeUrl()) ? null
                            : proto.getTypeUrl();
                        // A type URL that is unset or empty skips the link opening and goes
                        // straight to "<i>"; the same test before "</a>" keeps the closing tag
                        // paired with it.
                        if (s == null || s.isEmpty()) {
                          break openItalic;
                        }
                        if (appendable.append("<a href=\"").softLimitReached()) {
                          state = 16;
                          return RenderResult.limited();
                        }
                      }
                      // Both directives are fetched again on a resume at state 17, since local
                      // values do not survive a return.
                      SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtmlAttribute");
                      SoyJavaPrintDirective filterNormalizeUri = 
                          context.getPrintDirective("|filterNormalizeUri");
                      RenderResult result = p.status();
                      if (!result.isDone()) {
                        state = 17;
                        return result;
                      }
                      Doclet.Parameter proto = 
                          (Doclet.Parameter) ((SoyProtoTypeImpl.Value) resolveSoyValueProvider(p)).getProto();
                      String s = (!proto.hasTypeUrl()) ? null
                          : proto.getTypeUrl();
                      // The URL goes through filterNormalizeUri first, and that result through
                      // escapeHtmlAttribute.
                      if (appendable.append(
                          coerceToString(
                              applyPrintDirective(printDirective,
                                                  applyPrintDirective(filterNormalizeUri,
                                                                      (s == null) ? null : StringData.forValue(s),
                                                                      ImmutableList.of()),
                                                  ImmutableList.of()))).softLimitReached()) {
                        state = 18;
                        return RenderResult.limited();
                      }
                    }
                    if (appendable.append("\">").softLimitReached()) {
                      state = 19;
                      return RenderResult.limited();
                    }
                  }
                  // Reached with or without a link, so the type is italic either way.
                  if (appendable.append("<i>").softLimitReached()) {
                    state = 20;
                    return RenderResult.limited();
                  }
                }
                SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtml");
                RenderResult result = p.status();
                if (!result.isDone()) {
                  state = 21;
                  return result;
                }
                Doclet.Parameter proto = 
                    (Doclet.Parameter) ((SoyProtoTypeImpl.Value) resolveSoyValueProvider(p)).getProto();
                // An unset type is passed on as null, as with the name.
                String s = (!proto.hasType()) ? null
                    : proto.getType();
                if (appendable.append(
                    coerceToString(
                        applyPrintDirective(printDirective,
                                            (s == null) ? null : StringData.forValue(s),
                                            ImmutableList.of()))).softLimitReached()) {
                  state = 22;
                  return RenderResult.limited();
                }
              }
              if (appendable.append("</i>").softLimitReached()) {
                state = 23;
                return RenderResult.limited();
              }
            }
            RenderResult result = p.status();
            if (!result.isDone()) {
              state = 24;
              return result;
            }
            Doclet.Parameter proto = 
                (Doclet.Parameter) ((SoyProtoTypeImpl.Value) resolveSoyValueProvider(p)).getProto();
            // The type URL is read again instead of kept from the earlier step, because a resume
            // may enter at state 23 or 24 with no locals left.
            String s = (!proto.hasTypeUrl()) ? null
                : proto.getTypeUrl();
            if (s != null && !s.isEmpty()) {
              if (appendable.append("</a>").softLimitReached()) {
                state = 25;
                return RenderResult.limited();
              }
            }
          }
          // The comment cell opens for every row, enum or not, even when no comment follows.
          if (appendable.append("<td>").softLimitReached()) {
            state = 26;
            return RenderResult.limited();
          }
        }
        RenderResult result = p.status();
        if (!result.isDone()) {
          state = 27;
          return result;
        }
        Doclet.Parameter proto = 
            (Doclet.Parameter) ((SoyProtoTypeImpl.Value) resolveSoyValueProvider(p)).getProto();
        // An unset comment, or one whose wrapped string is null, skips the print and goes straight
        // to "</tr>".
        if ((((!proto.hasCommentHtml()) ? null
            : proto.getCommentHtml().getPrivateDoNotAccessOrElseSafeHtmlWrappedValue()) == null))
            {
          break endRow;
        }
      }
      SoyJavaPrintDirective printDirective = context.getPrintDirective("|escapeHtml");
      RenderResult result = p.status();
      if (!result.isDone()) {
        state = 28;
        return result;
      }
      Doclet.Parameter proto = 
          (Doclet.Parameter) ((SoyProtoTypeImpl.Value) resolveSoyValueProvider(p)).getProto();
      String s = (!proto.hasCommentHtml()) ? null
          : proto.getCommentHtml().getPrivateDoNotAccessOrElseSafeHtmlWrappedValue();
      // The comment's string is passed as HTML sanitized content, while the name and type go in as
      // StringData.
      if (appendable.append(
          coerceToString(
              applyPrintDirective(printDirective,
                                  (s == null) ? null : UnsafeSanitizedContentOrdainer.ordainAsSafe(s, SanitizedContent.ContentKind.HTML),
                                  ImmutableList.of()))).softLimitReached()) {
        state = 29;
        return RenderResult.limited();
      }
    }
    // Every path ends here; if the limit is hit, state 30 lets the next call return done without
    // writing again.
    if (appendable.append("</tr>").softLimitReached()) {
      state = 30;
      return RenderResult.limited();
    }
    return RenderResult.done();
  }
  
  /**
   * Factory that creates instances of Param. */
  public static final class Factory implements CompiledTemplate.Factory {
    /**
     * Builds a new Param, starting at state 0, for each pair of arguments.
     */
    @Override
    public CompiledTemplate create(SoyRecord params, SoyRecord ij) {
      return new Param(params, ij);
    }
  }
  
  // Fetches the three providers from params once; their values are resolved only later, step by
  // step, in render.
  public Param(SoyRecord params, SoyRecord ij) {
    
    this.params = params;
    this.ij = ij;
    this.rowIndex = getFieldProvider(params, "rowIndex");
    this.isEnum = getFieldProvider(params, "isEnum");
    this.p = getFieldProvider(params, "p");
  }

}
