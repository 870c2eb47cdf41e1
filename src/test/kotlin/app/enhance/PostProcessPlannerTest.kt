package app.enhance

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 19's plan choice (what the GLES3 passes would draw; GL itself does nothing in the tests). */
class PostProcessPlannerTest {
  private fun PostProcessPlanner.frame() =
    planFrame(Extent(1280, 720), Extent(2560, 1440), 0.0, true, true, false, 16.7)

  @Test
  fun consoleCrispUpscalesAndSharpensOnGles3AndStopsOnAGpuFault() {
    val planner = PostProcessPlanner()
    planner.applySettings(EnhancerUtils.createPresetProfile(Preset.CONSOLE_CRISP))
    // A device without the GLES3 features gets the frame unchanged.
    assertEquals(EnhancementStatus.BYPASS_UNSUPPORTED_DEVICE, planner.frame().mode)

    planner.policy = Gles3DeviceGateState(3, 2, true, true, true, 8192)
    val plan = planner.frame()
    assertEquals(EnhancementStatus.ACTIVE_ENHANCED, plan.mode)
    val stages = plan.passes.map { (it as PlannedPass).stage }
    assertTrue(stages.containsAll(listOf(ShaderPass.LANCZOS2_UPSCALE, ShaderPass.CAS_WITH_PROTECTION)))

    planner.markGpuFailure()
    assertEquals(EnhancementStatus.SUSPENDED_BY_GPU_FAILURE, planner.frame().mode)
    planner.applySettings(EnhancerUtils.createPresetProfile(Preset.OFF))
    assertEquals(EnhancementStatus.DISABLED, planner.frame().mode)
  }

  @Test
  fun frameGenerationPrimesAgainAfterAFrameWithNoWork() {
    val planner = PostProcessPlanner()
    planner.policy = Gles3DeviceGateState(3, 2, true, true, true, 8192)
    planner.applySettings(UpscalerProfile(true, Preset.CUSTOM, OutputTarget.NATIVE_1X, frameGenMode = SmoothingMode.SMOOTH_30_TO_60))
    fun plan(frameMs: Double) = planner.planFrame(Extent(1280, 720), Extent(1280, 720), 0.0, true, true, false, frameMs)
    fun blends(frameMs: Double) = plan(frameMs).passes.any { (it as PlannedPass).stage == ShaderPass.FRAME_GEN_BLEND }
    blends(16.7)
    assertTrue(blends(16.7))
    // A 50 ms frame turns frame generation off and leaves no work; the next frame must not blend
    // the history from before it.
    assertEquals(EnhancementStatus.BYPASS_NO_WORK_NEEDED, plan(50.0).mode)
    assertFalse(blends(16.7))
  }
}
