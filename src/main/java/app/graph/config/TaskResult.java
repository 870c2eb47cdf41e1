/*
 * Defines a message type with no fields, which ApplyResult holds as its options field. Its
 * dispatch method, i, returns by index the cached initialization flag, an empty field layout or a
 * new instance. It can also return an OptionsLite builder with variant 0, the shared default
 * instance or a parser created once under a class lock.
 */
package app.graph.config;

import com.google.protobuf.B_2;
import com.google.protobuf.d0_2;
import com.google.protobuf.h0_2;
import com.google.protobuf.v_2;
import com.google.protobuf.w_2;
import com.google.protobuf.y_2;

public final class TaskResult extends y_2 {
	private static final TaskResult DEFAULT_INSTANCE;
	private static volatile d0_2 PARSER;

	static {
		TaskResult taskResult = new TaskResult();
		DEFAULT_INSTANCE = taskResult;
		B_2.t(TaskResult.class, taskResult);
	}

	/**
	 * A value of 2 means unset until case 1 stores 1 for a non-null instance or 0 for null.
	 */
	private byte memoizedIsInitialized = 2;

	@Override
	public final B_2 b() {
		return this.k();
	}

	@Override
	public final v_2 d() {
		return this.q();
	}

	@Override
	public final v_2 e() {
		return this.v();
	}

	@Override
	public final Object i(int i, B_2 instance) {
		switch (util.SwitchIndex.of(i)) {
			case 0:
				byte memoized = this.memoizedIsInitialized;
				return memoized;
			case 1:
				boolean initialized;
				if (instance == null) {
					initialized = false;
				} else {
					initialized = true;
				}

				this.memoizedIsInitialized = (byte) (initialized ? 1 : 0);
				return null;
			case 2:
				return new h0_2(TaskResult.DEFAULT_INSTANCE, "", null);
			case 3:
				return new TaskResult();
			case 4:
				return new OptionsLite(0, DEFAULT_INSTANCE);
			case 5:
				return TaskResult.DEFAULT_INSTANCE;
			case 6:
				// The fast path reads the volatile field without locking, and the synchronized
				// block runs only while no parser exists yet.
				d0_2 parser = TaskResult.PARSER;
				if (parser == null) {
					synchronized (TaskResult.class) {
						parser = TaskResult.PARSER;
						if (parser == null) {
							parser = new w_2(TaskResult.DEFAULT_INSTANCE);
							TaskResult.PARSER = parser;
						}
					}

					return parser;
				}

				return parser;
			default:
				throw new UnsupportedOperationException();
		}
	}
}
