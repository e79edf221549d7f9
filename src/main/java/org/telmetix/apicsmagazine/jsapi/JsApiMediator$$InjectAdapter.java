/*
 * Fills the @Inject field of JsApiMediator when the JsApiMediator constructor calls inject(this)
 * on the application graph. It has a null provide key and no get(), so it never constructs
 * mediators. attach looks up the ThreadUtils binding by key, getDependencies reports that binding,
 * and injectMembers copies its value into the field.
 */
package org.telmetix.apicsmagazine.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.telmetix.apicsmagazine.utils.concurrent.ThreadUtils;

public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator>
		implements MembersInjector<JsApiMediator> {
	private Binding<ThreadUtils> _threadUtils;

	public JsApiMediator$$InjectAdapter() {
		super(null, "members/org.telmetix.apicsmagazine.jsapi.JsApiMediator",
				false, JsApiMediator.class);
	}

	@Override
	public void attach(Linker linker) {
		_threadUtils = (Binding<ThreadUtils>) linker.requestBinding(
				"org.telmetix.apicsmagazine.utils.concurrent.ThreadUtils",
				JsApiMediator.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(_threadUtils);
	}

	@Override
	public void injectMembers(JsApiMediator object) {
		object._threadUtils = _threadUtils.get();
	}

}
