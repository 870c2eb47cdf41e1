/*
 * Defines a message type with a string field preset to "DefaultInputStreamHandler", a nested
 * TaskResult field, a bit field and a cached initialization flag. Its one dispatch method, i,
 * answers each runtime request by index. It can return the cached flag, the field layout, a new
 * instance, a builder, the shared default instance or a parser that is built lazily.
 */
package app.graph.config;

import app.gpu.options.VariantOptionsBuilder;
import com.google.protobuf.B_2;
import com.google.protobuf.d0_2;
import com.google.protobuf.h0_2;
import com.google.protobuf.v_2;
import com.google.protobuf.w_2;

public final class ApplyResult extends B_2 {
	public static final int INPUT_STREAM_HANDLER_FIELD_NUMBER = 1;
	public static final int OPTIONS_FIELD_NUMBER = 3;
	/**
	 * Created once in the static block, then returned by case 5 and passed to the builder and the
	 * parser.
	 */
	private static final ApplyResult DEFAULT_INSTANCE;
	/**
	 * Volatile so that the double-checked locking in case 6 publishes a fully built parser to
	 * other threads.
	 */
	private static volatile d0_2 PARSER;

	static {
		ApplyResult graphConfig = new ApplyResult();
		DEFAULT_INSTANCE = graphConfig;
		B_2.t(ApplyResult.class, graphConfig);
	}

	private int bitField0_;
	private String inputStreamHandler_;
	private TaskResult options_;
	private byte memoizedIsInitialized;

	public ApplyResult() {
		// A value of 2 means the flag has not been computed yet; case 1 later stores 1 or 0.
		this.memoizedIsInitialized = 2;
		this.inputStreamHandler_ = "DefaultInputStreamHandler";
	}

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
		// The raw index is mapped through SwitchIndex first, and any result outside 0 to 6 reaches
		// the default branch and throws.
		switch (util.SwitchIndex.of(i)) {
			case 0:
				return this.memoizedIsInitialized;
			case 1:
				boolean initialized;
				if (instance == null) {
					initialized = false;
				} else {
					initialized = true;
				}

				// For example, a non-null instance stores 1 and null stores 0, replacing the
				// initial 2.
				this.memoizedIsInitialized = (byte) (initialized ? 1 : 0);
				return null;
			case 2:
				// Field names are listed in declaration order: bit field, handler string, then
				// options.
				return new h0_2(ApplyResult.DEFAULT_INSTANCE, "", new Object[] {"bitField0_", "inputStreamHandler_", "options_"});
			case 3:
				return new ApplyResult();
			case 4:
				// 14 is the variant passed to VariantOptionsBuilder for this type.
				return new VariantOptionsBuilder(14, DEFAULT_INSTANCE);
			case 5:
				return ApplyResult.DEFAULT_INSTANCE;
			case 6:
				d0_2 parser = ApplyResult.PARSER;
				if (parser == null) {
					// The second check under the class lock stops two threads from each building a
					// parser, so only the first one stores it.
					synchronized (ApplyResult.class) {
						parser = ApplyResult.PARSER;
						if (parser == null) {
							parser = new w_2(ApplyResult.DEFAULT_INSTANCE);
							ApplyResult.PARSER = parser;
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
