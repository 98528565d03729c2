package serialization.facade;

import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.modules.SerializersModule;

/**
 * Static facade: every method forwards its arguments unchanged to SerializersKt or n_2, so argument
 * checks and null handling are the ones they apply.
 */
public abstract class DescriptorsKt {

    public static final KSerializer createWith(final KClass clazz,
                                       final List typeParameters,
                                       final List kSerializers) {
        return SerializersKt.parametrizedSerializerOrNull(clazz, typeParameters, kSerializers);
    }

    public static final KSerializer createDescriptor(final SerializersModule module,
                                                         final KType type) {
        return n_2.e(module, type);
    }

    public static final KSerializer createNullable(final SerializersModule module,
                                                       final KType type) {
        return n_2.g(module, type);
    }

    public static final KSerializer createDefault(final KClass clazz) {
        return n_2.h(clazz);
    }

    /**
     * Unlike the other methods, this one returns a List rather than a KSerializer.
     */
    public static final List createList(final SerializersModule module,
            final List typeParameters,
            final boolean isMarkedNullable) {
        return SerializersKt.serializersForParameters(module, typeParameters, isMarkedNullable);
    }
}
