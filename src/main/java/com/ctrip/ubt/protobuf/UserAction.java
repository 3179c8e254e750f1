/*
 * Represents one user action as an immutable protobuf message: four unsigned 64-bit numbers, the
 * page and action name as strings, and a repeated list of MapFieldEntry records. Values are
 * collected in Builder and frozen by build(), which stores a read-only copy of the list, and
 * newBuilder() goes the other way with a mutable copy. ProtoAdapter_UserAction, exposed as
 * ADAPTER, writes tags 1 to 7 in order followed by any unknown fields. Its decode reads them back
 * through a fresh Builder. Payload nests this message at tag 2 through ADAPTER.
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

/**
 * A user action record (a click or other control event) on a page.
 */
public final class UserAction extends Message<UserAction, UserAction.Builder> {
  /**
   * Payload's action annotation refers to this as UserAction#ADAPTER, so the field must keep this
   * name.
   */
  public static final ProtoAdapter<UserAction> ADAPTER = new ProtoAdapter_UserAction();

  private static final long serialVersionUID = 0L;

  /**
   * Tag 1, decoded from an unsigned 64-bit varint into a signed Long, so numbers at or above 2^63
   * appear negative. Null marks the field absent and leaves it out of the size, the output, the
   * hash and toString. Tags 2 to 4 work the same way.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long sequence;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long ts;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long sid;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long pvid;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String page;

  /**
   * Tag 6; like page at tag 5, it is written as a length-delimited UTF-8 string.
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String action_name;

  /**
   * Tag 7 here, whereas PageView keeps the same kind of list at tag 8. Each entry is one tag-7
   * record.
   */
  @WireField(
      tag = 7,
      adapter = "com.ctrip.ubt.protobuf.MapFieldEntry#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MapFieldEntry> data;

  public UserAction(Long sequence, Long ts, Long sid, Long pvid, String page, String action_name, List<MapFieldEntry> data) {
    this(sequence, ts, sid, pvid, page, action_name, data, ByteString.EMPTY);
  }

  public UserAction(Long sequence, Long ts, Long sid, Long pvid, String page, String action_name, List<MapFieldEntry> data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sequence = sequence;
    this.ts = ts;
    this.sid = sid;
    this.pvid = pvid;
    this.page = page;
    this.action_name = action_name;
    // Kept as a read-only copy. equals, hashCode and toString call methods on it without a null
    // check.
    this.data = Internal.immutableCopyOf("data", data);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sequence = sequence;
    builder.ts = ts;
    builder.sid = sid;
    builder.pvid = pvid;
    builder.page = page;
    builder.action_name = action_name;
    // The builder needs a list it can change, which the read-only field is not.
    builder.data = Internal.copyOf("data", data);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserAction)) return false;
    UserAction o = (UserAction) other;
    // Unknown-field bytes must match too. The data lists compare entry by entry in order, so the
    // same entries in a different order are unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sequence, o.sequence)
        && Internal.equals(ts, o.ts)
        && Internal.equals(sid, o.sid)
        && Internal.equals(pvid, o.pvid)
        && Internal.equals(page, o.page)
        && Internal.equals(action_name, o.action_name)
        && data.equals(o.data);
  }

  @Override
  public int hashCode() {
    // Cached in the base class field, with 0 meaning not yet computed. With unknown-field hash h,
    // all six scalars null and data empty (list hash 1), the result is h*37^7 + 1 in int
    // arithmetic.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (sequence != null ? sequence.hashCode() : 0);
      result = result * 37 + (ts != null ? ts.hashCode() : 0);
      result = result * 37 + (sid != null ? sid.hashCode() : 0);
      result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
      result = result * 37 + (page != null ? page.hashCode() : 0);
      result = result * 37 + (action_name != null ? action_name.hashCode() : 0);
      result = result * 37 + data.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (sequence != null) builder.append(", sequence=").append(sequence);
    if (ts != null) builder.append(", ts=").append(ts);
    if (sid != null) builder.append(", sid=").append(sid);
    if (pvid != null) builder.append(", pvid=").append(pvid);
    if (page != null) builder.append(", page=").append(page);
    if (action_name != null) builder.append(", action_name=").append(action_name);
    if (!data.isEmpty()) builder.append(", data=").append(data);
    // Swaps the leading ", " of the first present field for the type name. An empty data list is
    // left out, so only pvid=3 set prints as "UserAction{pvid=3}".
    return builder.replace(0, 2, "UserAction{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<UserAction, Builder> {
    public Long sequence;

    public Long ts;

    public Long sid;

    public Long pvid;

    public String page;

    public String action_name;

    public List<MapFieldEntry> data;

    public Builder() {
      // An empty mutable list from the start lets decode append entries, and it keeps build() from
      // receiving null.
      data = Internal.newMutableList();
    }

    public Builder sequence(Long sequence) {
      this.sequence = sequence;
      return this;
    }

    public Builder ts(Long ts) {
      this.ts = ts;
      return this;
    }

    public Builder sid(Long sid) {
      this.sid = sid;
      return this;
    }

    public Builder pvid(Long pvid) {
      this.pvid = pvid;
      return this;
    }

    public Builder page(String page) {
      this.page = page;
      return this;
    }

    public Builder action_name(String action_name) {
      this.action_name = action_name;
      return this;
    }

    public Builder data(List<MapFieldEntry> data) {
      // Entries must not be null. The list itself is kept by reference and copied only at build(),
      // so edits the caller makes before then are included.
      Internal.checkElementsNotNull(data);
      this.data = data;
      return this;
    }

    @Override
    public UserAction build() {
      // Copies the current values plus any unknown fields gathered so far; the builder can be
      // reused afterwards.
      return new UserAction(sequence, ts, sid, pvid, page, action_name, data, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_UserAction extends ProtoAdapter<UserAction> {
    ProtoAdapter_UserAction() {
      super(FieldEncoding.LENGTH_DELIMITED, UserAction.class);
    }

    @Override
    public int encodedSize(UserAction value) {
      // Must equal the byte count encode writes, since an enclosing Payload writes it as the
      // length prefix, and null fields add 0. Example: ts=1000 takes 1 tag byte plus a 2-byte
      // varint, 3 bytes in all.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.sequence)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.ts)
          + ProtoAdapter.UINT64.encodedSizeWithTag(3, value.sid)
          + ProtoAdapter.UINT64.encodedSizeWithTag(4, value.pvid)
          + ProtoAdapter.STRING.encodedSizeWithTag(5, value.page)
          + ProtoAdapter.STRING.encodedSizeWithTag(6, value.action_name)
          + MapFieldEntry.ADAPTER.asRepeated().encodedSizeWithTag(7, value.data)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, UserAction value) throws IOException {
      // Written in tag order with null fields skipped. Keep this order in step with encodedSize
      // when fields change.
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.sequence);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.ts);
      ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.sid);
      ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.pvid);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.page);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.action_name);
      MapFieldEntry.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.data);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public UserAction decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // Pair this token with endMessage. nextTag returns -1 when this message's bytes run out.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.sequence(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.ts(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.sid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.pvid(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.page(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.action_name(ProtoAdapter.STRING.decode(reader)); break;
          // Entries accumulate one per tag-7 record, in arrival order, while a repeated scalar tag
          // keeps its last value.
          case 7: builder.data.add(MapFieldEntry.ADAPTER.decode(reader)); break;
          default: {
            // Unrecognised tags are decoded by wire type and stored raw, so encode can reproduce
            // them.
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
    public UserAction redact(UserAction value) {
      Builder builder = value.newBuilder();
      // Only the data entries are redacted, through MapFieldEntry's adapter, and the named scalar
      // fields pass through unchanged.
      Internal.redactElements(builder.data, MapFieldEntry.ADAPTER);
      // Unknown fields are dropped, because their contents cannot be redacted field by field.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
