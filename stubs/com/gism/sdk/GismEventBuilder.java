/*
 * Stand-in for UC's Gism SDK event builders (com.gism.sdk, not served by any registry). Obfuscated
 * names as the callers write them: a() register, b() pay; each builder's b() builds the event.
 */
package com.gism.sdk;

public class GismEventBuilder {

    public static RegisterBuilder a() {
        return new RegisterBuilder();
    }

    public static PayBuilder b() {
        return new PayBuilder();
    }

    public static class RegisterBuilder {
        private final GismEvent event = new GismEvent("register");

        public RegisterBuilder a(String type) {
            event.fields.put("type", type);
            return this;
        }

        public RegisterBuilder a(boolean success) {
            event.fields.put("success", success);
            return this;
        }

        public GismEvent b() {
            return event;
        }
    }

    public static class PayBuilder {
        private final GismEvent event = new GismEvent("pay");

        public PayBuilder a(boolean success) {
            event.fields.put("success", success);
            return this;
        }

        public PayBuilder a(float amount) {
            event.fields.put("amount", amount);
            return this;
        }

        public PayBuilder b(String itemName) {
            event.fields.put("itemName", itemName);
            return this;
        }

        public PayBuilder a(long itemId) {
            event.fields.put("itemId", itemId);
            return this;
        }

        public PayBuilder a(int itemCount) {
            event.fields.put("itemCount", itemCount);
            return this;
        }

        public PayBuilder c(String paymentMethod) {
            event.fields.put("paymentMethod", paymentMethod);
            return this;
        }

        public PayBuilder d(String currency) {
            event.fields.put("currency", currency);
            return this;
        }

        public GismEvent b() {
            return event;
        }
    }
}
