/*
 * Renders one row of the notifications lazy list for a given index. It looks up the notification
 * and, when the row is among the last three of the loaded data, launches a load-more effect keyed
 * on the index and the hasMore flag. It then remembers a click handler that marks the notification
 * read before forwarding it to the caller's callback, and draws NotificationCard with it. The
 * list, UiState, view model, callback and UI-state holder are captured once in the constructor.
 */
package com.lanlarex.ui.notification;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.State;

import com.lanlarex.data.model.Notification;
import com.lanlarex.ui.common.UiState;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kotlinx.coroutines.CoroutineScope;

public final class NotificationItemContent
        implements Function4 {
    final List items;
    /**
     * Must be UiState.Success when a row renders, since the near-end check casts it to read its
     * data.
     */
    final UiState state;
    final NotificationViewModel viewModel;
    final Function1<? super Notification, Unit> onNotificationClick;
    /**
     * Holds a NotificationUiState; only its hasMore flag is read here.
     */
    final State uiState;

    /**
     * Generic entry point that unboxes the index and change flags and forwards to the typed
     * overload.
     */
    @Override
    public Object invoke(Object scope, Object index, Object composer, Object changed) {
        invoke((LazyItemScope) scope, ((Number) index).intValue(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)214@10668L26:LazyDsl.kt#428nma");
        int dirty;
        // If the caller did not say whether scope or index changed, ask the composer: 4 or 32 mean
        // changed, 2 or 16 mean unchanged.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(scope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // The body is skipped only when the masked flags equal 146, that is, when both scope and
        // index are reported unchanged.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2039820996, dirty, -1,
                        "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)");
            }
            int dirtyIndexed = dirty & 0x7e;
            Notification notification = (Notification) items.get(index);
            composer.startReplaceGroup(-167217398);
            ComposerKt.sourceInformation(composer,
                    "CN(index,notification)*151@6504L155,149@6399L282:NotificationScreen.kt#qiu57d");
            // 距离列表末尾不足两条时加载更多
            if (index >= CollectionsKt.getLastIndex((List) ((UiState.Success) state).getData()) - 2) {
                composer.startReplaceGroup(-167189313);
                ComposerKt.sourceInformation(composer, "147@6332L24,147@6293L63");
                Boolean hasMore = ((NotificationUiState) uiState.getValue()).getHasMore();
                ComposerKt.sourceInformationMarkerStart(composer, -1390864532,
                        "CC(remember):NotificationScreen.kt#9igjgp");
                boolean viewModelChanged = composer.changedInstance(viewModel);
                Object loadMore = composer.rememberedValue();
                // The load-more lambda is rebuilt only when the view model instance changes, so
                // recompositions reuse it.
                if (viewModelChanged || loadMore == Composer.Companion.getEmpty()) {
                    loadMore = (Function2<CoroutineScope, Continuation<? super Unit>, Object>) (coroutineScope,
                            continuation) -> {
                        viewModel.loadMore();
                        return Unit.INSTANCE;
                    };
                    composer.updateRememberedValue(loadMore);
                }
                ComposerKt.sourceInformationMarkerEnd(composer);
                // Shifting by 3 moves the index's change bits into the first-key slot, e.g. 32
                // becomes 4. The effect reruns only when index or hasMore changes, not on every
                // recomposition.
                EffectsKt.LaunchedEffect(index, hasMore, (Function2) loadMore, composer, dirtyIndexed >> 3 & 0xe);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-167082642);
                composer.endReplaceGroup();
            }
            ComposerKt.sourceInformationMarkerStart(composer, -1390858897, "CC(remember):NotificationScreen.kt#9igjgp");
            // A non-short-circuit OR makes every changed() call run, so each compared value is
            // recorded on every pass.
            boolean clickChanged = composer.changedInstance(viewModel) | composer.changed(notification)
                    | composer.changed(onNotificationClick);
            Object onClick = composer.rememberedValue();
            if (clickChanged || onClick == Composer.Companion.getEmpty()) {
                // The notification is marked read before the caller's callback sees it.
                onClick = (Function0<Unit>) () -> {
                    viewModel.markAsRead(notification.getId());
                    onNotificationClick.invoke(notification);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(onClick);
            }
            ComposerKt.sourceInformationMarkerEnd(composer);
            // Passing 0 leaves NotificationCard to compare its own parameters.
            NotificationScreenKt.NotificationCard(notification, (Function0) onClick, composer, 0);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        // Nothing changed, so the row's previous output is kept.
        composer.skipToGroupEnd();
    }

    public NotificationItemContent(List items,
            UiState state, NotificationViewModel viewModel, Function1<? super Notification, Unit> onNotificationClick,
            State uiState) {
        this.items = items;
        this.state = state;
        this.viewModel = viewModel;
        this.onNotificationClick = onNotificationClick;
        this.uiState = uiState;
    }
}
