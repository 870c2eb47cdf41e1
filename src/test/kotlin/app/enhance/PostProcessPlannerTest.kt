package app.enhance

import org.junit.Assert.assertEquals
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
}
