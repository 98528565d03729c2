// Stand-in for Tapjoy's TJPlacement: content is ready once requested while connected, shows and closes at once (no UI).
package com.tapjoy;

public class TJPlacement {
    final String name;
    final TJPlacementListener listener;
    boolean contentAvailable;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    // Tells the ledger the user's balance; a rise is reported as earned on the next balance check.
    public void setCurrencyBalance(final String currencyId, final int amount, final TJSetCurrencyBalanceListener listener) {
        Tapjoy.later(new Runnable() {
            public void run() {
                if (currencyId == null || currencyId.isEmpty() || amount < 0) {
                    listener.onSetCurrencyBalanceFailure(2, "Invalid currency id or amount");
                } else {
                    Tapjoy.balance = amount;
                    listener.onSetCurrencyBalanceSuccess();
                }
            }
        });
    }

    public void requestContent() {
        final TJPlacement self = this;
        Tapjoy.later(new Runnable() {
            public void run() {
                if (!Tapjoy.connected) listener.onRequestFailure(self, new TJError("Tapjoy is not connected"));
                else if (name == null || name.isEmpty()) listener.onRequestFailure(self, new TJError("Placement name is empty"));
                else {
                    // Any non-empty name gets content here, while the Tapjoy SDK asks its servers,
                    // which can answer with no content available.
                    contentAvailable = true;
                    listener.onRequestSuccess(self);
                    listener.onContentReady(self);
                }
            }
        });
    }

    public void showContent() {
        if (!contentAvailable) return;
        contentAvailable = false;
        final TJPlacement self = this;
        Tapjoy.later(new Runnable() {
            public void run() {
                listener.onContentShow(self);
                listener.onContentDismiss(self);
            }
        });
    }
}
