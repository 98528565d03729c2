package serialization.facade;

import java.util.List;

/**
 * Static facade: every method forwards its arguments unchanged to n_2, so argument checks and null
 * handling are the ones n_2 applies.
 */
public abstract class DescriptorsKt {

    public static final c_2 createWith(final t6.c_2 clazz,
                                       final List typeParameters,
                                       final List kSerializers) {
        return n_2.d(clazz, typeParameters, kSerializers);
    }

    public static final c_2 createDescriptor(final n7.b_2 kSerializer,
                                                         final t6.k_2 type) {
        return n_2.e(kSerializer, type);
    }

    public static final c_2 createNullable(final n7.b_2 kSerializer,
                                                       final t6.k_2 type) {
        return n_2.g(kSerializer, type);
    }

    public static final c_2 createDefault(final t6.c_2 clazz) {
        return n_2.h(clazz);
    }

    /**
     * Unlike the other methods, this one returns a List rather than a c_2.
     */
    public static final List createList(final n7.b_2 serializer,
            final List typeParameters,
            final boolean isMarkedNullable) {
        return n_2.i(serializer, typeParameters, isMarkedNullable);
    }
}
