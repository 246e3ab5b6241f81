// Stand-in for the Iterable SDK (com.iterable:iterableapi), which is not served: the members the app calls.
package com.iterable.iterableapi;

public class IterableConfig {
    public final String pushIntegrationName;

    private IterableConfig(Builder builder) {
        pushIntegrationName = builder.pushIntegrationName;
    }

    public static class Builder {
        private String pushIntegrationName;

        public Builder setPushIntegrationName(String pushIntegrationName) {
            this.pushIntegrationName = pushIntegrationName;
            return this;
        }

        public IterableConfig build() {
            return new IterableConfig(this);
        }
    }
}
