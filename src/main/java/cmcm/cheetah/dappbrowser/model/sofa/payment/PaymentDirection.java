/*
 * Wraps one Type fixed at construction; each Type carries its number through getValue.
 */
package cmcm.cheetah.dappbrowser.model.sofa.payment;

/** Whether a payment came in to this wallet (0) or went out of it (2). */
public class PaymentDirection {
    public enum Type {
        INCOMING(0), OUTGOING(2);

        /**
         * The value is boxed, but every constant passes a literal, so getValue never returns null.
         */
        private final Integer value;

        Type(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }

    private final Type type;

    public PaymentDirection(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
