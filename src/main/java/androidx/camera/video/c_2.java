/*
 * Runnable that hands a Recorder and one of its recording records to one of two static Recorder
 * methods, chosen by a kind code. Only 0 picks Recorder.d; every other code picks Recorder.b.
 */
package androidx.camera.video;

public final class c_2 implements Runnable {
    public final int g;
    public final Recorder i;
    public final Recorder.RecordingRecord n;

    public c_2(Recorder recorder, Recorder.RecordingRecord recordingRecord, int kind) {
        this.g = kind;
        this.i = recorder;
        this.n = recordingRecord;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.g;
        Recorder.RecordingRecord recordingRecord = this.n;
        Recorder recorder = this.i;
        switch (kind) {
            case 0:
                Recorder.d(recorder, recordingRecord);
                return;
            default:
                Recorder.b(recorder, recordingRecord);
                return;
        }
    }
}
