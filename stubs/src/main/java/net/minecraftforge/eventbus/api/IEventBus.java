// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: registers listeners and posts events to them.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the static @SubscribeEvent methods of a class, or the instance methods of an object. */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    /** Runs the listeners in priority order; returns whether the event ended up cancelled. */
    boolean post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {}

            private final List<Listener> listeners = new ArrayList<>();

            @Override
            public void register(Object target) {
                boolean statics = target instanceof Class<?>;
                Class<?> type = statics ? (Class<?>) target : target.getClass();
                for (Method method : type.getDeclaredMethods()) {
                    SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                    if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
                    method.setAccessible(true);
                    Object receiver = statics ? null : target;
                    // No parameter check is made: a method with no parameter fails with an index
                    // error and a non-Event parameter with a ClassCastException, while Forge's bus
                    // rejects any method without exactly one Event parameter with an
                    // IllegalArgumentException.
                    addListener(subscribe.priority(), subscribe.receiveCanceled(), method.getParameterTypes()[0].asSubclass(Event.class), event -> {
                        try {
                            method.invoke(receiver, event);
                        } catch (ReflectiveOperationException e) {
                            Throwable cause = e.getCause() != null ? e.getCause() : e;
                            if (cause instanceof RuntimeException runtime) throw runtime;
                            if (cause instanceof Error error) throw error;
                            throw new IllegalStateException(cause);
                        }
                    });
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
                listeners.add(new Listener(priority, receiveCanceled, type, (Consumer<Event>) listener));
                listeners.sort(Comparator.comparing(Listener::priority));
            }

            @Override
            public boolean post(Event event) {
                List<Listener> snapshot;
                synchronized (this) {
                    snapshot = List.copyOf(listeners);
                }
                for (Listener listener : snapshot) {
                    if (listener.type().isInstance(event) && (!event.isCanceled() || listener.receiveCanceled())) {
                        listener.call().accept(event);
                    }
                }
                return event.isCanceled();
            }
        };
    }
}
