/*
 * Reads an Element in protobuf text format from a file and prints the HTML that the precompiled
 * Soy template Configurable renders for it. soySauce() builds the renderer through a Guice
 * injector whose extra module teaches Soy the Doclet message types and how to convert proto values
 * to Soy data. main parses the file first, then binds the element as "e" and an optional nonce
 * before rendering. The tests reuse soySauce() as well.
 */
package com.google.closure.doclet;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Key;
import com.google.inject.Provides;
import com.google.inject.multibindings.Multibinder;
import com.google.protobuf.TextFormat;
import com.google.template.soy.SoyModule;
import com.google.template.soy.data.SoyCustomValueConverter;
import com.google.template.soy.jbcsrc.api.Precompiled;
import com.google.template.soy.jbcsrc.api.PrecompiledSoyModule;
import com.google.template.soy.jbcsrc.api.SoySauce;
import com.google.template.soy.types.SoyTypeProvider;
import com.google.template.soy.types.proto.SoyProtoTypeProvider;
import com.google.template.soy.types.proto.SoyProtoValueConverter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Renders the Configurable page of an Element read in protobuf text format from the file named by
 * the first argument; an optional second argument is the csp_nonce injected value.
 */
public final class RenderExample {
  private RenderExample() {}

  /** Builds Soy's precompiled SoySauce, with the Doclet protos known to Soy. */
  public static SoySauce soySauce() {
    return Guice.createInjector(new SoyModule(), new PrecompiledSoyModule(), new AbstractModule() {
      @Override
      protected void configure() {
        // Registering the Doclet descriptor lets templates resolve Doclet message types, and the
        // multibinding adds this provider to the set Soy consults for types.
        bind(SoyProtoTypeProvider.class).toInstance(new SoyProtoTypeProvider.Builder()
            .addDescriptors(ImmutableList.of(Doclet.getDescriptor())).buildNoFiles());
        Multibinder.newSetBinder(binder(), SoyTypeProvider.class).addBinding()
            .to(SoyProtoTypeProvider.class);
      }

      // Supplying the proto value converter is what lets setData take protobuf messages such as
      // Element directly.
      @Provides
      List<SoyCustomValueConverter> converters(SoyProtoValueConverter converter) {
        return ImmutableList.<SoyCustomValueConverter>of(converter);
      }
    }).getInstance(Key.get(SoySauce.class, Precompiled.class));
  }

  public static void main(String[] args) throws IOException {
    Doclet.Element.Builder e = Doclet.Element.newBuilder();
    // The builder is filled by merge, so parse errors surface as TextFormat.ParseException, an
    // IOException declared by main.
    TextFormat.merge(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8), e);
    SoySauce.Renderer renderer = soySauce()
        .renderTemplate("com.google.closure.doclet.soy.Configurable")
        .setData(ImmutableMap.of("e", e.build()));
    // With no second argument no injected data is set, and the template then leaves the nonce
    // attribute off its style tag.
    if (args.length > 1) {
      renderer.setIj(ImmutableMap.of("csp_nonce", args[1]));
    }
    System.out.println(renderer.render().get());
  }
}
