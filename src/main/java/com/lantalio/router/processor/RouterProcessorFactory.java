package com.lantalio.router.processor;

/**
 * Makes the processor that runs each route.
 */
public class RouterProcessorFactory {

    public RouterProcessor newRouterProcessor() {
        return new RouterProcessor();
    }
}
