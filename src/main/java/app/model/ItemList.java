/*
 * Abstract wrapper over a raw item list; of wraps a given list in ItemListImpl, and builder
 * returns a codec configured with Options.CONFIG.
 */
package app.model;

import java.util.List;

public abstract class ItemList {

  public abstract List getItems();

  public static ItemList of(List items) {
    return new ItemListImpl(items);
  }

  public static codec.Codec builder() {
    return new codecbuilder.CodecBuilder()
            .configureWith(app.model.Options.CONFIG)
            .setFlag(true)
            .build();
  }
}
