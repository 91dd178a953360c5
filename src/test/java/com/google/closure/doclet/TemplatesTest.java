/*
 * Checks the output of the Soy templates Configurable and Param, rendered through the SoySauce
 * that RenderExample builds once and all tests share. GOAL is a mojo fixture whose full page is
 * compared exactly, while the other cases check fragments of pages built from changed or minimal
 * elements. One test renders through an output that always reports its limit reached and resumes
 * with continueRender until done. It then renders against an unresolved future, which detaches
 * until the future is set. Both resumed renders must equal a plain render of GOAL.
 */
package com.google.closure.doclet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.common.html.types.SafeHtmlProto;
import com.google.common.util.concurrent.SettableFuture;
import com.google.template.soy.jbcsrc.api.AdvisingAppendable;
import com.google.template.soy.jbcsrc.api.RenderResult;
import com.google.template.soy.jbcsrc.api.SoySauce;

import java.util.Map;
import org.junit.Test;

public final class TemplatesTest {
  private static final String CONFIGURABLE = "com.google.closure.doclet.soy.Configurable";
  /**
   * Building the injector is costly, so one instance is shared by every test.
   */
  private static final SoySauce SAUCE = RenderExample.soySauce();

  /**
   * Wrapping markup as SafeHtmlProto makes the template emit it unescaped, which is why
   * "<b>JS</b>" appears verbatim in the expected page.
   */
  private static SafeHtmlProto html(String value) {
    return SafeHtmlProto.newBuilder()
        .setPrivateDoNotAccessOrElseSafeHtmlWrappedValue(value).build();
  }

  /**
   * The first param has a type URL and the second an empty one, so the page covers both the linked
   * and the unlinked type cell.
   */
  private static final Doclet.Element GOAL = Doclet.Element.newBuilder()
      .addTagName("compile-js").addTagName("js")
      .setIsMojo(true).setGoal("compile")
      .setCommentHtml(html("Compiles <b>JS</b>."))
      .setClassName("x.CompileMojo")
      .addParam(Doclet.Parameter.newBuilder().setName("src").setType("List<File>")
          .setTypeUrl("https://example.org/File.html").setCommentHtml(html("Sources.")))
      .addParam(Doclet.Parameter.newBuilder().setName("level").setType("String")
          .setTypeUrl("").setCommentHtml(html("A <i>level</i>.")))
      .build();

  private static String render(Object e, Map<String, ?> ij) {
    return SAUCE.renderTemplate(CONFIGURABLE).setData(ImmutableMap.of("e", e)).setIj(ij)
        .render().get();
  }

  @Test
  public void rendersGoalPage() {
    // The title uses the first tag name and h1 the goal. Tag names are joined with " or ", "<" in
    // types and names is escaped, and rows alternate class "a" then "b".
    assertEquals("<!doctype html><meta charset=\"utf-8\"><title>compile-js</title>"
        + "<style type=\"text/css\" media=\"all\" nonce=\"n0nce\">@import url(\"./css/maven-base.css\");"
        + " @import url(\"./css/maven-theme.css\"); @import url(\"./css/site.css\");</style>"
        + "<h1>compile</h1><p>Compiles <b>JS</b>.</p><p><small>x.CompileMojo</small>"
        + "<p><code><code>&lt;compile-js&gt;</code> or <code>&lt;js&gt;</code></code>"
        + "<blockquote><table class=\"bodyTable\">"
        + "<tr class=\"a\"><td><code>&lt;src&gt;</code></td><td><a href=\"https://example.org/File.html\">"
        + "<i>List&lt;File&gt;</i></a><td>Sources.</tr>"
        + "<tr class=\"b\"><td><code>&lt;level&gt;</code></td><td><i>String</i><td>A <i>level</i>.</tr>"
        + "</table></blockquote><code>&lt;/&gt;</code>",
        render(GOAL, ImmutableMap.of("csp_nonce", "n0nce")));
  }

  @Test
  public void rendersEnumParamRow() {
    // Param is rendered alone with rowIndex 1, giving class "b". With isEnum the name shows
    // without angle brackets and no type cell is written.
    String row = SAUCE.renderTemplate("com.google.closure.doclet.soy.Param")
        .setData(ImmutableMap.of("rowIndex", 1, "isEnum", true,
            "p", Doclet.Parameter.newBuilder().setName("FAST").setType("Level")
                .setCommentHtml(html("<b>Fast</b>")).build()))
        .render().get();
    assertEquals("<tr class=\"b\"><td><code>FAST</code></td><td><b>Fast</b></tr>", row);
  }

  @Test
  public void resumesLimitedAndDetachedRenders() throws Exception {
    String plain = render(GOAL, ImmutableMap.of("csp_nonce", "n0nce"));
    StringBuilder out = new StringBuilder();
    // Because softLimitReached always returns true, the renderer yields after each chunk. The
    // chunks still accumulate in out.
    AdvisingAppendable alwaysLimited = new AdvisingAppendable() {
      @Override public AdvisingAppendable append(CharSequence s) {
        out.append(s);
        return this;
      }

      @Override public AdvisingAppendable append(CharSequence s, int start, int end) {
        out.append(s, start, end);
        return this;
      }

      @Override public AdvisingAppendable append(char c) {
        out.append(c);
        return this;
      }

      @Override public boolean softLimitReached() {
        return true;
      }
    };
    SoySauce.WriteContinuation write = SAUCE.renderTemplate(CONFIGURABLE)
        .setData(ImmutableMap.of("e", GOAL)).setIj(ImmutableMap.of("csp_nonce", "n0nce"))
        .render(alwaysLimited);
    // The count includes the first render, and the loop resumes until the result is done; more
    // than ten calls shows that the render really yielded many times.
    int calls = 1;
    while (!write.result().isDone()) {
      write = write.continueRender();
      calls++;
    }
    assertEquals(plain, out.toString());
    assertTrue(calls > 10);

    // An unfinished future bound as "e" makes the render stop with DETACH. Once it is set, a
    // single continueRender finishes the page.
    SettableFuture<Doclet.Element> pending = SettableFuture.create();
    SoySauce.Continuation<String> detached = SAUCE.renderTemplate(CONFIGURABLE)
        .setData(ImmutableMap.of("e", pending)).setIj(ImmutableMap.of("csp_nonce", "n0nce"))
        .render();
    assertEquals(RenderResult.Type.DETACH, detached.result().type());
    pending.set(GOAL);
    detached = detached.continueRender();
    assertTrue(detached.result().isDone());
    assertEquals(plain, detached.get());
  }

  @Test
  public void enumElementWithoutTagNamesOrNonce() {
    // An enum with no tag names and empty injected data gives a style tag without a nonce and an
    // "enum " prefix in the class line. It also renders an empty tag "&lt;&gt;" and an empty
    // comment cell for the param.
    String page = render(Doclet.Element.newBuilder().setIsEnum(true).setClassName("x.Level")
        .addParam(Doclet.Parameter.newBuilder().setName("FAST").setType("Level")).build(),
        ImmutableMap.<String, Object>of());
    assertTrue(page, page.contains("<style type=\"text/css\" media=\"all\">"));
    assertTrue(page, page.contains("<small>enum x.Level</small>"));
    assertTrue(page, page.contains("<p><code><code>&lt;&gt;</code></code>"));
    assertTrue(page, page.contains("<tr class=\"a\"><td><code>FAST</code></td><td></tr>"));
  }

  @Test
  public void mojoWithoutGoalUsesTagNameAndUnlinkedType() {
    // An empty goal makes h1 fall back to the first tag name. The "level" param, whose type URL is
    // empty, keeps its unlinked type.
    String page = render(GOAL.toBuilder().setGoal("").build(), ImmutableMap.<String, Object>of());
    assertTrue(page, page.contains("<h1>compile-js</h1>"));
    assertTrue(page, page.contains("<td><i>String</i><td>"));
    assertFalse(page, page.contains("nonce"));
  }
}
