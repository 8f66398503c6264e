package com.android.billingclient.api;

/** Stand-in for Play Billing's QueryPurchasesParams: the product type to list purchases of ("inapp" or "subs"). */
public class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    /** newBuilder(). */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
