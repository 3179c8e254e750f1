package ctrip.business.comm;

/**
 * Stage at which an SOTP task failed, or NO_FAIL. Reported to the IP strategy, which weighs server
 * IPs and ports by it.
 */
public enum TaskFailEnum {
    NO_FAIL,
    GET_IP_FAIL,
    GET_CONNECTION_FAIL,
    CONNECTION_FAIL,
    BUILD_REQUEST_DATA_FAIL,
    SERIALIZE_REQUEST_FAIL,
    SEND_DATA_FAIL,
    RECEIVE_LENGTH_FAIL,
    RECEIVE_BODY_FAIL,
    BUILD_RESPONSE_DATA_FAIL,
    SERIALIZE_RESPONSE_FAIL,
    TIMEOUT_FAIL,
    DISCONNECT_FAIL,
    EXCEPTION_DISCONNECT
}
