package com.melsalio.core;

/**
 * Callbacks of a token-mode (private) detection that the loading page keeps while it runs
 * (LoadingActivity.resultCallback); see GetConfigRequester.
 */
public interface ResultCallback5 {
}
