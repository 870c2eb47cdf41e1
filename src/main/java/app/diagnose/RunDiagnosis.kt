package app.diagnose

import app.capture.CaptureModeJob
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import kotlinx.coroutines.CoroutineScope

/** 在协程作用域内通过 [MyTicketsRepository] 加载工单列表，时钟为 System.currentTimeMillis。 */
fun myTicketsLoader(
    accessToken: String?,
    mayUseInstallOnlyCache: Boolean,
): suspend CoroutineScope.() -> Any? = {
    MyTicketsRepository.loadMyTickets(
        accessToken,
        mayUseInstallOnlyCache,
        MyTicketsRepository.transport,
        CaptureModeJob(3, null, 4),
        System::currentTimeMillis,
    )
}
