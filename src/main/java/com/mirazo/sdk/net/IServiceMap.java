package com.mirazo.sdk.net;


/**
 * A server API the SDK calls: its request type code (0: form POST to the host path), its name, the
 * result class its JSON reply is parsed into and the text of its progress dialog.
 */
public interface IServiceMap extends Enums.ITypeCode {

    String name();

    Class<? extends BaseResult> getClazz();

    /** Progress text shown while {@code key} runs; null selects the default loading text. */
    String getProgressMessage(IServiceMap key);
}
