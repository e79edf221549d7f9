/*
 * Value object describing one entitlement by product, type and subscriber. Equality and hashing
 * compare all four fields and accept nulls, so instances can serve as set members or map keys.
 */
package org.telmetix.apicsmagazine.entitlement;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class Entitlement
{
    public String productId = null;
    public String type = null;
    public String subscriberId = null;
    public String subscriberType = null;

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this)
                .add("productId", productId)
                .add("type", type)
                .add("subscriberId", subscriberId)
                .add("subscriberType", subscriberType)
                .toString();
    }

    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, so equal objects always have equal hashes.
        return Objects.hashCode(productId, type, subscriberId, subscriberType);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean equal = false;

        // instanceof also rejects null, so equals(null) returns false.
        if (obj instanceof Entitlement) {
            Entitlement another = (Entitlement) obj;
            equal = Objects.equal(productId, another.productId) &&
                    Objects.equal(type, another.type) &&
                    Objects.equal(subscriberId, another.subscriberId) &&
                    Objects.equal(subscriberType, another.subscriberType);
        }

        return equal;
    }
}
