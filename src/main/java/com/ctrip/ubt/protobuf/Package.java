/*
 * Defines a protobuf message made of a repeated list of sub-packs. Each sub-pack holds one
 * optional Common record and eight repeated event lists. Values are immutable: to change one, call
 * newBuilder(), which hands the lists to a builder as mutable lists, then build(), which turns
 * them back into immutable lists. Each message type has a static ADAPTER that computes encoded
 * size, writes fields in tag order and then the preserved unknown-field bytes, reads fields back
 * by tag into a builder, and redacts by rebuilding through the builder. Package's adapter hands
 * each element to SubPack.ADAPTER, which hands each field to the adapter of its element type.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class Package extends Message<Package, Package.Builder> {
  /**
   * Shared codec for this message; the constructor passes it to the Message superclass, so
   * encoding any Package goes through ProtoAdapter_Package.
   */
  public static final ProtoAdapter<Package> ADAPTER = new ProtoAdapter_Package();

  private static final long serialVersionUID = 0L;

  /**
   * Field 1 is repeated, so each SubPack travels as its own tagged, length-delimited entry, and
   * decoding appends entries in the order they arrive.
   */
  @WireField(
      tag = 1,
      adapter = "com.ctrip.ubt.protobuf.Package$SubPack#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<SubPack> part;

  public Package(List<SubPack> part) {
    this(part, ByteString.EMPTY);
  }

  /**
   * The field name given to Internal.immutableCopyOf labels the list in the error Wire raises when
   * it rejects it; unknownFields keeps bytes for tags this class does not know.
   */
  public Package(List<SubPack> part, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.part = Internal.immutableCopyOf("part", part);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets its own mutable list, so adding to builder.part leaves this message's list
    // as it was.
    builder.part = Internal.copyOf("part", part);
    // Unknown fields are carried over so that a message rebuilt from this builder still re-encodes
    // them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Package)) return false;
    Package o = (Package) other;
    // Unknown fields count toward equality, so two messages with equal parts but different
    // unrecognised bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && part.equals(o.part);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, and 0 means "not computed yet"; for
    // unknown-field hash u and list hash p the result is u * 37 + p, and a result that is truly 0
    // is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + part.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (!part.isEmpty()) builder.append(", part=").append(part);
    // Each present field adds a leading ", ", and replace(0, 2, ...) swaps the first one for the
    // type name; with an empty part list the buffer is empty, replace clamps its end to 0, and the
    // result is "Package{}".
    return builder.replace(0, 2, "Package{").append('}').toString();
  }

  /**
   * One batch of events: an optional Common record plus eight repeated event lists, each kept
   * under its own wire tag.
   */
  public static final class SubPack extends Message<SubPack, SubPack.Builder> {
    public static final ProtoAdapter<SubPack> ADAPTER = new ProtoAdapter_SubPack();

    private static final long serialVersionUID = 0L;

    /**
     * Singular and optional: it may be null, and a null value writes no bytes for tag 1.
     */
    @WireField(
        tag = 1,
        adapter = "com.ctrip.ubt.protobuf.Common#ADAPTER"
    )
    public final Common common;

    @WireField(
        tag = 2,
        adapter = "com.ctrip.ubt.protobuf.PageView#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<PageView> pv;

    @WireField(
        tag = 3,
        adapter = "com.ctrip.ubt.protobuf.Monitor#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<Monitor> monitor;

    @WireField(
        tag = 4,
        adapter = "com.ctrip.ubt.protobuf.UserTrace#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<UserTrace> trace;

    @WireField(
        tag = 5,
        adapter = "com.ctrip.ubt.protobuf.UserMetric#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<UserMetric> metric;

    @WireField(
        tag = 6,
        adapter = "com.ctrip.ubt.protobuf.UserAction#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<UserAction> action;

    @WireField(
        tag = 7,
        adapter = "com.ctrip.ubt.protobuf.Hybrid#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<Hybrid> hybrid;

    @WireField(
        tag = 8,
        adapter = "com.ctrip.ubt.protobuf.Malfunction#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<Malfunction> malfunction;

    /**
     * Uses the same UserTrace adapter as trace; only tag 9 versus tag 4 keeps the two lists apart
     * on the wire.
     */
    @WireField(
        tag = 9,
        adapter = "com.ctrip.ubt.protobuf.UserTrace#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<UserTrace> privateTrace;

    public SubPack(Common common, List<PageView> pv, List<Monitor> monitor, List<UserTrace> trace,
        List<UserMetric> metric, List<UserAction> action, List<Hybrid> hybrid,
        List<Malfunction> malfunction, List<UserTrace> privateTrace) {
      this(common, pv, monitor, trace, metric, action, hybrid, malfunction, privateTrace, ByteString.EMPTY);
    }

    /**
     * common is stored as given, possibly null, while each of the eight lists goes through
     * Internal.immutableCopyOf under its own field name.
     */
    public SubPack(Common common, List<PageView> pv, List<Monitor> monitor, List<UserTrace> trace,
        List<UserMetric> metric, List<UserAction> action, List<Hybrid> hybrid,
        List<Malfunction> malfunction, List<UserTrace> privateTrace, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.common = common;
      this.pv = Internal.immutableCopyOf("pv", pv);
      this.monitor = Internal.immutableCopyOf("monitor", monitor);
      this.trace = Internal.immutableCopyOf("trace", trace);
      this.metric = Internal.immutableCopyOf("metric", metric);
      this.action = Internal.immutableCopyOf("action", action);
      this.hybrid = Internal.immutableCopyOf("hybrid", hybrid);
      this.malfunction = Internal.immutableCopyOf("malfunction", malfunction);
      this.privateTrace = Internal.immutableCopyOf("privateTrace", privateTrace);
    }

    @Override
    public Builder newBuilder() {
      Builder builder = new Builder();
      builder.common = common;
      builder.pv = Internal.copyOf("pv", pv);
      builder.monitor = Internal.copyOf("monitor", monitor);
      builder.trace = Internal.copyOf("trace", trace);
      builder.metric = Internal.copyOf("metric", metric);
      builder.action = Internal.copyOf("action", action);
      builder.hybrid = Internal.copyOf("hybrid", hybrid);
      builder.malfunction = Internal.copyOf("malfunction", malfunction);
      builder.privateTrace = Internal.copyOf("privateTrace", privateTrace);
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof SubPack)) return false;
      SubPack o = (SubPack) other;
      // Internal.equals is used for common because it may be null; the lists are never null here,
      // so their own equals is called directly.
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(common, o.common)
          && pv.equals(o.pv)
          && monitor.equals(o.monitor)
          && trace.equals(o.trace)
          && metric.equals(o.metric)
          && action.equals(o.action)
          && hybrid.equals(o.hybrid)
          && malfunction.equals(o.malfunction)
          && privateTrace.equals(o.privateTrace);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        // A null common adds 0 at this step, so it still shifts the later list hashes by a factor
        // of 37.
        result = result * 37 + (common != null ? common.hashCode() : 0);
        result = result * 37 + pv.hashCode();
        result = result * 37 + monitor.hashCode();
        result = result * 37 + trace.hashCode();
        result = result * 37 + metric.hashCode();
        result = result * 37 + action.hashCode();
        result = result * 37 + hybrid.hashCode();
        result = result * 37 + malfunction.hashCode();
        result = result * 37 + privateTrace.hashCode();
        hashCode = result;
      }
      return result;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      // Only non-null or non-empty fields are printed, in tag order; replace(0, 2, ...) then swaps
      // the leading ", " for "SubPack{".
      if (common != null) builder.append(", common=").append(common);
      if (!pv.isEmpty()) builder.append(", pv=").append(pv);
      if (!monitor.isEmpty()) builder.append(", monitor=").append(monitor);
      if (!trace.isEmpty()) builder.append(", trace=").append(trace);
      if (!metric.isEmpty()) builder.append(", metric=").append(metric);
      if (!action.isEmpty()) builder.append(", action=").append(action);
      if (!hybrid.isEmpty()) builder.append(", hybrid=").append(hybrid);
      if (!malfunction.isEmpty()) builder.append(", malfunction=").append(malfunction);
      if (!privateTrace.isEmpty()) builder.append(", privateTrace=").append(privateTrace);
      return builder.replace(0, 2, "SubPack{").append('}').toString();
    }

    /**
     * The fields are public and mutable; the adapter's decode appends straight into these lists
     * instead of going through the setters.
     */
    public static final class Builder extends Message.Builder<SubPack, Builder> {
      public Common common;

      public List<PageView> pv;

      public List<Monitor> monitor;

      public List<UserTrace> trace;

      public List<UserMetric> metric;

      public List<UserAction> action;

      public List<Hybrid> hybrid;

      public List<Malfunction> malfunction;

      public List<UserTrace> privateTrace;

      /**
       * Every list starts empty, so decode can call add() without null checks, and build() on a
       * fresh builder yields empty lists and a null common.
       */
      public Builder() {
        pv = Internal.newMutableList();
        monitor = Internal.newMutableList();
        trace = Internal.newMutableList();
        metric = Internal.newMutableList();
        action = Internal.newMutableList();
        hybrid = Internal.newMutableList();
        malfunction = Internal.newMutableList();
        privateTrace = Internal.newMutableList();
      }

      public Builder common(Common common) {
        this.common = common;
        return this;
      }

      /**
       * Each list setter replaces the whole list instead of appending; checkElementsNotNull
       * rejects a list holding a null element before it is stored, and the list is kept by
       * reference until build().
       */
      public Builder pv(List<PageView> pv) {
        Internal.checkElementsNotNull(pv);
        this.pv = pv;
        return this;
      }

      public Builder monitor(List<Monitor> monitor) {
        Internal.checkElementsNotNull(monitor);
        this.monitor = monitor;
        return this;
      }

      public Builder trace(List<UserTrace> trace) {
        Internal.checkElementsNotNull(trace);
        this.trace = trace;
        return this;
      }

      public Builder metric(List<UserMetric> metric) {
        Internal.checkElementsNotNull(metric);
        this.metric = metric;
        return this;
      }

      public Builder action(List<UserAction> action) {
        Internal.checkElementsNotNull(action);
        this.action = action;
        return this;
      }

      public Builder hybrid(List<Hybrid> hybrid) {
        Internal.checkElementsNotNull(hybrid);
        this.hybrid = hybrid;
        return this;
      }

      public Builder malfunction(List<Malfunction> malfunction) {
        Internal.checkElementsNotNull(malfunction);
        this.malfunction = malfunction;
        return this;
      }

      public Builder privateTrace(List<UserTrace> privateTrace) {
        Internal.checkElementsNotNull(privateTrace);
        this.privateTrace = privateTrace;
        return this;
      }

      @Override
      public SubPack build() {
        // buildUnknownFields() gathers unknown fields added during decode or carried over by
        // newBuilder().
        return new SubPack(common, pv, monitor, trace, metric, action, hybrid, malfunction, privateTrace, super.buildUnknownFields());
      }
    }

    public static final class ProtoAdapter_SubPack extends ProtoAdapter<SubPack> {
      public ProtoAdapter_SubPack() {
        // LENGTH_DELIMITED means an embedded SubPack is written as tag, byte length, then body.
        super(FieldEncoding.LENGTH_DELIMITED, SubPack.class);
      }

      @Override
      public int encodedSize(SubPack value) {
        // This sum must match exactly what encode writes, because an enclosing message writes it
        // as the length prefix; a new field needs a matching term here, a write in encode and a
        // case in decode.
        return Common.ADAPTER.encodedSizeWithTag(1, value.common)
            + PageView.ADAPTER.asRepeated().encodedSizeWithTag(2, value.pv)
            + Monitor.ADAPTER.asRepeated().encodedSizeWithTag(3, value.monitor)
            + UserTrace.ADAPTER.asRepeated().encodedSizeWithTag(4, value.trace)
            + UserMetric.ADAPTER.asRepeated().encodedSizeWithTag(5, value.metric)
            + UserAction.ADAPTER.asRepeated().encodedSizeWithTag(6, value.action)
            + Hybrid.ADAPTER.asRepeated().encodedSizeWithTag(7, value.hybrid)
            + Malfunction.ADAPTER.asRepeated().encodedSizeWithTag(8, value.malfunction)
            + UserTrace.ADAPTER.asRepeated().encodedSizeWithTag(9, value.privateTrace)
            + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, SubPack value) throws IOException {
        // Fields go out in ascending tag order, 1 to 9, and the raw unknown-field bytes are
        // appended last, unchanged.
        Common.ADAPTER.encodeWithTag(writer, 1, value.common);
        PageView.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.pv);
        Monitor.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.monitor);
        UserTrace.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.trace);
        UserMetric.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.metric);
        UserAction.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.action);
        Hybrid.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.hybrid);
        Malfunction.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.malfunction);
        UserTrace.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.privateTrace);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public SubPack decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        // The token from beginMessage is handed back to endMessage, which closes this nested
        // message so reading resumes in the enclosing one.
        long token = reader.beginMessage();
        // nextTag() returns -1 once this message's bytes are used up, which ends the loop.
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            // The setter overwrites, so if tag 1 appears twice the last decoded Common is kept;
            // the repeated tags below append instead.
            case 1: builder.common(Common.ADAPTER.decode(reader)); break;
            case 2: builder.pv.add(PageView.ADAPTER.decode(reader)); break;
            case 3: builder.monitor.add(Monitor.ADAPTER.decode(reader)); break;
            case 4: builder.trace.add(UserTrace.ADAPTER.decode(reader)); break;
            case 5: builder.metric.add(UserMetric.ADAPTER.decode(reader)); break;
            case 6: builder.action.add(UserAction.ADAPTER.decode(reader)); break;
            case 7: builder.hybrid.add(Hybrid.ADAPTER.decode(reader)); break;
            case 8: builder.malfunction.add(Malfunction.ADAPTER.decode(reader)); break;
            case 9: builder.privateTrace.add(UserTrace.ADAPTER.decode(reader)); break;
            // An unrecognised tag is read with the raw adapter for its wire encoding and stored,
            // so re-encoding writes it back.
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              builder.addUnknownField(tag, fieldEncoding, value);
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public SubPack redact(SubPack value) {
        // Redaction works on a builder, so the message passed in is left unchanged.
        Builder builder = value.newBuilder();
        // common is redacted only when present, because there is nothing to redact in a null
        // value.
        if (builder.common != null) builder.common = Common.ADAPTER.redact(builder.common);
        Internal.redactElements(builder.pv, PageView.ADAPTER);
        Internal.redactElements(builder.monitor, Monitor.ADAPTER);
        Internal.redactElements(builder.trace, UserTrace.ADAPTER);
        Internal.redactElements(builder.metric, UserMetric.ADAPTER);
        Internal.redactElements(builder.action, UserAction.ADAPTER);
        Internal.redactElements(builder.hybrid, Hybrid.ADAPTER);
        Internal.redactElements(builder.malfunction, Malfunction.ADAPTER);
        Internal.redactElements(builder.privateTrace, UserTrace.ADAPTER);
        // Unknown fields are dropped entirely, so a redacted SubPack carries only its known
        // fields.
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }

  /**
   * Mutable counterpart of Package; decode fills part directly and build() freezes it.
   */
  public static final class Builder extends Message.Builder<Package, Builder> {
    public List<SubPack> part;

    public Builder() {
      // Starts empty so decode can append at once, and build() on an untouched builder gives a
      // Package with no parts.
      part = Internal.newMutableList();
    }

    /**
     * Replaces the whole list; a list with a null element is rejected here, before build().
     */
    public Builder part(List<SubPack> part) {
      Internal.checkElementsNotNull(part);
      this.part = part;
      return this;
    }

    @Override
    public Package build() {
      // Unknown fields collected during decode or copied by newBuilder() are attached to the new
      // Package.
      return new Package(part, super.buildUnknownFields());
    }
  }

  public static final class ProtoAdapter_Package extends ProtoAdapter<Package> {
    public ProtoAdapter_Package() {
      super(FieldEncoding.LENGTH_DELIMITED, Package.class);
    }

    @Override
    public int encodedSize(Package value) {
      // For an empty part list and no unknown fields this is 0, so an empty Package encodes to
      // zero bytes.
      return SubPack.ADAPTER.asRepeated().encodedSizeWithTag(1, value.part)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Package value) throws IOException {
      // Each SubPack is written under tag 1 with its own length prefix, then the unknown-field
      // bytes follow.
      SubPack.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.part);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Package decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 entry adds one SubPack, decoded by SubPack.ADAPTER inside its own nested
          // begin/end pair.
          case 1: builder.part.add(SubPack.ADAPTER.decode(reader)); break;
          // Any other tag is kept as an unknown field with its wire encoding so it survives a
          // decode and re-encode round trip.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Package redact(Package value) {
      Builder builder = value.newBuilder();
      // Each SubPack in the builder's list is swapped for its redacted copy, and each of those
      // runs SubPack's own redaction.
      Internal.redactElements(builder.part, SubPack.ADAPTER);
      // As in SubPack, unknown fields are dropped, so the redacted Package keeps only its parts.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
