package com.melsalio.core;

/** Status of the loading step reported through ErrorDispatcher. */
public enum ResultStatus {
    SUCCESS
}
