/*
 * Marks the VPN feature inactive and refreshes a HomeFragment, run as a coroutine body. create
 * builds a new instance holding the same fragment for each continuation. invoke creates that copy
 * and runs invokeSuspend with Unit, and a failed incoming result is rethrown first.
 */
package app.activity.actions;

import app.billing3.HomeFragment;

import app.pages.FeatureFlags;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VpnServiceStopper extends ea.SuspendLambda implements Function2 {
    public final HomeFragment controller;

    public VpnServiceStopper(HomeFragment homeFragment, Continuation continuation) {
        super(2, continuation);
        this.controller = homeFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new VpnServiceStopper(this.controller, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((VpnServiceStopper) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The flag is cleared before refreshState, so a refresh that reads it sees false.
        FeatureFlags.setActive(false);
        HomeFragment.refreshState(this.controller, 2);
        return Unit.INSTANCE;
    }
}
