/*
 * Wraps one tracking record in an immutable protobuf message with nine optional sub-message
 * fields, each encoded by its field type's own ADAPTER. Values are set through Builder and frozen
 * by build(). ProtoAdapter_Payload writes the fields in tag order 1 to 9 and reads them back into
 * a new Builder. The constructors, Builder and decode accept any mix of set fields, including
 * none, so a reader of a Payload has to check each field for null. Tags 5 and 6 share the
 * UserTrace type and are told apart only by tag number. redact() walks every set field and redacts
 * it through that field's adapter.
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

import okio.ByteString;

/**
 * The one record a tracking message carries; exactly one field is set.
 */
public final class Payload extends Message<Payload, Payload.Builder> {
  /**
   * Shared codec for this type. It delegates each field to the ADAPTER field of PageView,
   * UserAction, UserMetric and the other field types.
   */
  public static final ProtoAdapter<Payload> ADAPTER = new ProtoAdapter_Payload();

  private static final long serialVersionUID = 0L;

  /**
   * Tag 1, a nested message written as a tag, a length, and then PageView's own bytes. Null means
   * absent, and nothing is written for it.
   */
  @WireField(
      tag = 1,
      adapter = "com.ctrip.ubt.protobuf.PageView#ADAPTER"
  )
  public final PageView pv;

  /**
   * Tag 2, nested the same way as pv and null when absent; tags 3, 4, 5, 7, 8 and 9 work alike.
   */
  @WireField(
      tag = 2,
      adapter = "com.ctrip.ubt.protobuf.UserAction#ADAPTER"
  )
  public final UserAction action;

  @WireField(
      tag = 3,
      adapter = "com.ctrip.ubt.protobuf.UserMetric#ADAPTER"
  )
  public final UserMetric metric;

  @WireField(
      tag = 4,
      adapter = "com.ctrip.ubt.protobuf.Monitor#ADAPTER"
  )
  public final Monitor monitor;

  @WireField(
      tag = 5,
      adapter = "com.ctrip.ubt.protobuf.UserTrace#ADAPTER"
  )
  public final UserTrace trace;

  /**
   * Tag 6 uses the same adapter as trace at tag 5, and only the tag decides which field a decoded
   * UserTrace lands in. Swapping the two numbers would read existing encoded data into the wrong
   * field.
   */
  @WireField(
      tag = 6,
      adapter = "com.ctrip.ubt.protobuf.UserTrace#ADAPTER"
  )
  public final UserTrace privateTrace;

  @WireField(
      tag = 7,
      adapter = "com.ctrip.ubt.protobuf.Hybrid#ADAPTER"
  )
  public final Hybrid hybrid;

  @WireField(
      tag = 8,
      adapter = "com.ctrip.ubt.protobuf.Malfunction#ADAPTER"
  )
  public final Malfunction malfunction;

  @WireField(
      tag = 9,
      adapter = "com.ctrip.ubt.protobuf.Exposure#ADAPTER"
  )
  public final Exposure exposure;

  /**
   * Builds a message with no unknown fields.
   */
  public Payload(PageView pv, UserAction action, UserMetric metric, Monitor monitor, UserTrace trace, UserTrace privateTrace, Hybrid hybrid, Malfunction malfunction, Exposure exposure) {
    this(pv, action, metric, monitor, trace, privateTrace, hybrid, malfunction, exposure, ByteString.EMPTY);
  }

  public Payload(PageView pv, UserAction action, UserMetric metric, Monitor monitor, UserTrace trace, UserTrace privateTrace, Hybrid hybrid, Malfunction malfunction, Exposure exposure, ByteString unknownFields) {
    // Gives the adapter and the unknown-field bytes to the Message base, which returns them
    // through unknownFields().
    super(ADAPTER, unknownFields);
    this.pv = pv;
    this.action = action;
    this.metric = metric;
    this.monitor = monitor;
    this.trace = trace;
    this.privateTrace = privateTrace;
    this.hybrid = hybrid;
    this.malfunction = malfunction;
    this.exposure = exposure;
  }

  @Override
  public Builder newBuilder() {
    // There are no list fields here, so every field is passed to the builder as the same object.
    // Replacing a builder field later does not touch this message.
    Builder builder = new Builder();
    builder.pv = pv;
    builder.action = action;
    builder.metric = metric;
    builder.monitor = monitor;
    builder.trace = trace;
    builder.privateTrace = privateTrace;
    builder.hybrid = hybrid;
    builder.malfunction = malfunction;
    builder.exposure = exposure;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Payload)) return false;
    Payload o = (Payload) other;
    // Compares unknown-field bytes first and then each sub-message through its own equals. trace
    // and privateTrace are compared separately, so a UserTrace under tag 5 never matches the same
    // UserTrace under tag 6.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(pv, o.pv)
        && Internal.equals(action, o.action)
        && Internal.equals(metric, o.metric)
        && Internal.equals(monitor, o.monitor)
        && Internal.equals(trace, o.trace)
        && Internal.equals(privateTrace, o.privateTrace)
        && Internal.equals(hybrid, o.hybrid)
        && Internal.equals(malfunction, o.malfunction)
        && Internal.equals(exposure, o.exposure);
  }

  @Override
  public int hashCode() {
    // The hash is computed once and cached in the base class field, with 0 marking "not computed".
    // With unknown-field hash h and only pv set, with hash p, the nine folds by 37 give h*37^9 +
    // p*37^8 in int arithmetic.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (pv != null ? pv.hashCode() : 0);
      result = result * 37 + (action != null ? action.hashCode() : 0);
      result = result * 37 + (metric != null ? metric.hashCode() : 0);
      result = result * 37 + (monitor != null ? monitor.hashCode() : 0);
      result = result * 37 + (trace != null ? trace.hashCode() : 0);
      result = result * 37 + (privateTrace != null ? privateTrace.hashCode() : 0);
      result = result * 37 + (hybrid != null ? hybrid.hashCode() : 0);
      result = result * 37 + (malfunction != null ? malfunction.hashCode() : 0);
      result = result * 37 + (exposure != null ? exposure.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (pv != null) builder.append(", pv=").append(pv);
    if (action != null) builder.append(", action=").append(action);
    if (metric != null) builder.append(", metric=").append(metric);
    if (monitor != null) builder.append(", monitor=").append(monitor);
    if (trace != null) builder.append(", trace=").append(trace);
    if (privateTrace != null) builder.append(", privateTrace=").append(privateTrace);
    if (hybrid != null) builder.append(", hybrid=").append(hybrid);
    if (malfunction != null) builder.append(", malfunction=").append(malfunction);
    if (exposure != null) builder.append(", exposure=").append(exposure);
    // Nested messages print through their own toString. For example, a Payload holding a PageView
    // with only sequence=5 prints as "Payload{pv=PageView{sequence=5}}", and an empty one prints
    // as "Payload{}".
    return builder.replace(0, 2, "Payload{").append('}').toString();
  }

  /**
   * Mutable holder with no list fields, so its constructor has nothing to set up and every field
   * starts null.
   */
  public static final class Builder extends Message.Builder<Payload, Builder> {
    public PageView pv;

    public UserAction action;

    public UserMetric metric;

    public Monitor monitor;

    public UserTrace trace;

    public UserTrace privateTrace;

    public Hybrid hybrid;

    public Malfunction malfunction;

    public Exposure exposure;

    public Builder() {
    }

    public Builder pv(PageView pv) {
      this.pv = pv;
      return this;
    }

    public Builder action(UserAction action) {
      this.action = action;
      return this;
    }

    public Builder metric(UserMetric metric) {
      this.metric = metric;
      return this;
    }

    public Builder monitor(Monitor monitor) {
      this.monitor = monitor;
      return this;
    }

    public Builder trace(UserTrace trace) {
      this.trace = trace;
      return this;
    }

    public Builder privateTrace(UserTrace privateTrace) {
      this.privateTrace = privateTrace;
      return this;
    }

    public Builder hybrid(Hybrid hybrid) {
      this.hybrid = hybrid;
      return this;
    }

    public Builder malfunction(Malfunction malfunction) {
      this.malfunction = malfunction;
      return this;
    }

    public Builder exposure(Exposure exposure) {
      this.exposure = exposure;
      return this;
    }

    @Override
    public Payload build() {
      // Each call makes a new Payload from the current field values and unknown fields, and the
      // builder stays usable afterwards.
      return new Payload(pv, action, metric, monitor, trace, privateTrace, hybrid, malfunction, exposure, super.buildUnknownFields());
    }
  }

  /**
   * Codec behind ADAPTER. Its messages are length-delimited, so a Payload can itself be nested
   * inside another message.
   */
  private static final class ProtoAdapter_Payload extends ProtoAdapter<Payload> {
    ProtoAdapter_Payload() {
      super(FieldEncoding.LENGTH_DELIMITED, Payload.class);
    }

    @Override
    public int encodedSize(Payload value) {
      // Each term counts the tag, the length prefix and the sub-message's own encodedSize, or 0
      // for a null field, and the sum must equal what encode writes. Example: a pv holding only
      // sequence=5 is 2 bytes inside, plus 1 length byte and 1 tag byte, so the whole Payload is 4
      // bytes.
      return PageView.ADAPTER.encodedSizeWithTag(1, value.pv)
          + UserAction.ADAPTER.encodedSizeWithTag(2, value.action)
          + UserMetric.ADAPTER.encodedSizeWithTag(3, value.metric)
          + Monitor.ADAPTER.encodedSizeWithTag(4, value.monitor)
          + UserTrace.ADAPTER.encodedSizeWithTag(5, value.trace)
          + UserTrace.ADAPTER.encodedSizeWithTag(6, value.privateTrace)
          + Hybrid.ADAPTER.encodedSizeWithTag(7, value.hybrid)
          + Malfunction.ADAPTER.encodedSizeWithTag(8, value.malfunction)
          + Exposure.ADAPTER.encodedSizeWithTag(9, value.exposure)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Payload value) throws IOException {
      // Written in tag order, and each nested message has its length computed through its
      // encodedSize before its bytes.
      PageView.ADAPTER.encodeWithTag(writer, 1, value.pv);
      UserAction.ADAPTER.encodeWithTag(writer, 2, value.action);
      UserMetric.ADAPTER.encodeWithTag(writer, 3, value.metric);
      Monitor.ADAPTER.encodeWithTag(writer, 4, value.monitor);
      UserTrace.ADAPTER.encodeWithTag(writer, 5, value.trace);
      UserTrace.ADAPTER.encodeWithTag(writer, 6, value.privateTrace);
      Hybrid.ADAPTER.encodeWithTag(writer, 7, value.hybrid);
      Malfunction.ADAPTER.encodeWithTag(writer, 8, value.malfunction);
      Exposure.ADAPTER.encodeWithTag(writer, 9, value.exposure);
      // The raw unknown-field bytes follow the known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Payload decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // This token must be passed to endMessage once nextTag returns -1 at the end of this
      // message's bytes.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 appears twice, the later PageView replaces the earlier one, and every case
          // below behaves the same way.
          case 1: builder.pv(PageView.ADAPTER.decode(reader)); break;
          case 2: builder.action(UserAction.ADAPTER.decode(reader)); break;
          case 3: builder.metric(UserMetric.ADAPTER.decode(reader)); break;
          case 4: builder.monitor(Monitor.ADAPTER.decode(reader)); break;
          case 5: builder.trace(UserTrace.ADAPTER.decode(reader)); break;
          // Decoded with the same adapter as tag 5; only the target field differs.
          case 6: builder.privateTrace(UserTrace.ADAPTER.decode(reader)); break;
          case 7: builder.hybrid(Hybrid.ADAPTER.decode(reader)); break;
          case 8: builder.malfunction(Malfunction.ADAPTER.decode(reader)); break;
          case 9: builder.exposure(Exposure.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag is read by its wire type and kept raw, so it is written back unchanged
            // on the next encode.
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
    public Payload redact(Payload value) {
      Builder builder = value.newBuilder();
      // The null checks keep absent fields null. PageView's redact, for one, calls
      // value.newBuilder() and would throw on null.
      if (builder.pv != null) builder.pv = PageView.ADAPTER.redact(builder.pv);
      if (builder.action != null) builder.action = UserAction.ADAPTER.redact(builder.action);
      if (builder.metric != null) builder.metric = UserMetric.ADAPTER.redact(builder.metric);
      if (builder.monitor != null) builder.monitor = Monitor.ADAPTER.redact(builder.monitor);
      if (builder.trace != null) builder.trace = UserTrace.ADAPTER.redact(builder.trace);
      if (builder.privateTrace != null) builder.privateTrace = UserTrace.ADAPTER.redact(builder.privateTrace);
      if (builder.hybrid != null) builder.hybrid = Hybrid.ADAPTER.redact(builder.hybrid);
      if (builder.malfunction != null) builder.malfunction = Malfunction.ADAPTER.redact(builder.malfunction);
      if (builder.exposure != null) builder.exposure = Exposure.ADAPTER.redact(builder.exposure);
      // Drops the Payload's own unknown fields. PageView, UserAction and UserMetric clear theirs
      // in their own redact.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
