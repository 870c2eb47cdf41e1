/*
 * Builder used by ContractMerger with variant 1 and by TaskResult with variant 0, keeping the
 * chosen variant next to the default instance given to the superclass.
 */
package app.graph.config;

import com.google.protobuf.B_2;
import com.google.protobuf.x_2;

/**
 * Builder shared by several message types; {@code variant} selects the type.
 */
public final class OptionsLite extends x_2 {
	public final int variant;

	public OptionsLite(int variant, B_2 defaultInstance) {
		super(defaultInstance);
		this.variant = variant;
	}

	@Override
	public final B_2 c() {
		// Each switch here has only a default branch, so every variant makes the same delegate
		// call.
		switch (variant) {
			default -> {
				return this.d();
			}
		}
	}

	@Override
	public final Object clone() {
		switch (variant) {
			default -> {
				return this.g_4();
			}
		}
	}

	@Override
	public final com.google.protobuf.a_2 e() {
		switch (variant) {
			default -> {
				return this.l_3();
			}
		}
	}

	@Override
	public final B_2 f_3() {
		switch (variant) {
			default -> {
				return this.l_3();
			}
		}
	}
}
