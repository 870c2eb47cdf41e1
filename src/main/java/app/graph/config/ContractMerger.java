/*
 * Defines a message type that declares no fields of its own. Its dispatch method, i, serves the
 * same index-based requests as the sibling message types. These are the cached initialization
 * flag, an empty field layout, a fresh instance, an OptionsLite builder with variant 1, the shared
 * default instance and a parser built once under a lock.
 */
package app.graph.config;

import com.google.protobuf.B_2;
import com.google.protobuf.d0_2;
import com.google.protobuf.h0_2;
import com.google.protobuf.v_2;
import com.google.protobuf.w_2;
import com.google.protobuf.y_2;

public final class ContractMerger extends y_2 {
	private static final ContractMerger DEFAULT_INSTANCE;
	private static volatile d0_2 PARSER;

	static {
		ContractMerger contractMerger = new ContractMerger();
		DEFAULT_INSTANCE = contractMerger;
		B_2.t(ContractMerger.class, contractMerger);
	}

	/**
	 * Starts at 2, meaning not yet computed; case 1 overwrites it with 1 for a non-null instance
	 * or 0 for null.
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
				// The field-name list is null because this type declares no fields.
				return new h0_2(ContractMerger.DEFAULT_INSTANCE, "", null);
			case 3:
				return new ContractMerger();
			case 4:
				// Variant 1 tells this type's builder apart from TaskResult's, which uses variant
				// 0.
				return new OptionsLite(1, DEFAULT_INSTANCE);
			case 5:
				return ContractMerger.DEFAULT_INSTANCE;
			case 6:
				d0_2 parser = ContractMerger.PARSER;
				if (parser == null) {
					synchronized (ContractMerger.class) {
						parser = ContractMerger.PARSER;
						if (parser == null) {
							parser = new w_2(ContractMerger.DEFAULT_INSTANCE);
							ContractMerger.PARSER = parser;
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
