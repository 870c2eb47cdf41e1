/*
 * A helper with several roles, where each method expects its own kind of object in data and its
 * own meaning for position. The roles are an Exp-Golomb bit reader over a byte array, a lazily
 * filled codec list, a weakly held bitmap cache keyed by listener, a frame-rate meter, a
 * variable-length integer reader, keyframe storage, stream end handling for a CropRect, and a
 * bottom sheet command. Calling a method while data holds another kind of object fails with
 * ClassCastException. Of all the methods, only toString looks at kind.
 */
package ui.render;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.View;

import androidx.media3.common.VideoFrameProcessingException;

import animation.AnimationState;
import animation.Easings;
import animation.EntitlementSnapshot;

import bitmapcache.CaptureListener;
import bitmapcache.FrameCallback;

import checks.Checks;

import codec.CodecListSource;

import collections.CollectionUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import effects.CropRect;

import extractor.ExtractorInput;

import frames.SignalSeries;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import media.ByteStream;

import pipeline.FrameOutput;
import pipeline.StreamRegistry;
import pipeline.StreamState;
import pipeline.StreamTask;

import store.ContractMerger;

import support.ConnectionResult;

import viewcommand.ViewCommand;

// Serves several roles; kind selects the role and what data and position hold
public final class BitReader implements CodecListSource, SignalSeries, ViewCommand {
    public final int kind;
    /**
     * Role state: a byte array, a MediaCodecInfo array, a LinkedHashMap of lists, a Long
     * timestamp, a ByteStream scratch, a CropRect, a BottomSheetBehavior, a ContractMerger, an
     * AnimationState or an ArrayList.
     */
    public Object data;
    /**
     * Role counter: bit index, MediaCodecList kind, cache insertions since the last trim, frames
     * in the window, bytes consumed, stream index, sheet state or animation end reason.
     */
    public int position;

    public BitReader(Object object, int kind) {
        this.kind = kind;
        this.data = object;
    }

    public BitReader(Object object, int n, int kind) {
        this.kind = kind;
        this.data = object;
        this.position = n;
    }

    public BitReader(int position, Object data, int kind) {
        this.kind = kind;
        this.position = position;
        this.data = data;
    }

    /**
     * Kind 5; the object is null-checked before it is stored, and index is kept in position.
     */
    public BitReader(ConnectionResult object, int index) {
        this.kind = 5;
        Checks.notNull(object);
        this.data = object;
        this.position = index;
    }

    public BitReader(int n) {
        this.kind = n;
        // Kind 9 gets an empty map for the bitmap cache. Kind 14 sets position to 300 and data to
        // a ContractMerger, then falls into case 10 and returns. Kind 10 leaves data null. Every
        // other kind gets the ByteStream scratch that readVarInt reads into.
        switch (n) {
            case 9: {
                this.data = new LinkedHashMap();
                return;
            }
            case 14: {
                this.position = 300;
                int capacity = store.OpenSslSocketAdapter.CAPACITY;
                this.data = new ContractMerger();
            }
            case 10: {
                return;
            }
        }
        this.data = new ByteStream(8);
    }

    public BitReader(boolean first, boolean second) {
        // Kind 7: position becomes 1 if either flag is true and 0 otherwise; data stays null.
        this.kind = 7;
        first = first || second;
        this.position = first ? 1 : 0;
    }

    @Override
    public void onError(VideoFrameProcessingException frameProcessingException) {
        CropRect cropRect = (CropRect)this.data;
        if (frameProcessingException == null) {
            frameProcessingException = VideoFrameProcessingException.a(frameProcessingException);
        }
        // The exception, after the null case is replaced, goes to the error listener of the
        // CropRect held in data.
        cropRect.errorListener.onError(frameProcessingException);
    }

    @Override
    public boolean perform(View view) {
        ((BottomSheetBehavior)this.data).H(this.position);
        return true;
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void onFrameAvailable(long value) {
    }

    @Override
    public MediaCodecInfo getCodecInfoAt(int n) {
        // data starts null in this role and is filled on the first call with the codecs of the
        // MediaCodecList kind held in position (REGULAR_CODECS or ALL_CODECS); later calls reuse
        // that array.
        if ((MediaCodecInfo[])this.data == null) {
            this.data = new MediaCodecList(this.position).getCodecInfos();
        }
        // An n outside the array throws ArrayIndexOutOfBoundsException.
        return ((MediaCodecInfo[])this.data)[n];
    }

    @Override
    public void onReset() {
    }

    public EntitlementSnapshot addKeyframe(Float f, int n) {
        EntitlementSnapshot snapshot = new EntitlementSnapshot(f, Easings.DEFAULT);
        ((ContractMerger)this.data).put(n, snapshot);
        return snapshot;
    }

    /**
     * Resets the insertion counter, then walks the list of every key. A list with two or more
     * entries drops each entry whose bitmap has been collected and is removed if nothing is left.
     * A list with one entry, or none, is kept only while its first bitmap is still reachable.
     */
    public void trimCache() {
        this.position = 0;
        Iterator iterator = ((LinkedHashMap)this.data).values().iterator();
        while (iterator.hasNext()) {
            ArrayList list = (ArrayList)iterator.next();
            if (list.size() > 1) {
                int size = list.size();
                int removed = 0;
                int i = 0;
                while (i < size) {
                    // The index moves back by the number of removals so far; after two removals,
                    // original entry 4 is at index 2.
                    int shifted = i - removed;
                    if (((FrameCallback)list.get(shifted)).bitmapRef.get() == null) {
                        list.remove(shifted);
                        ++removed;
                    }
                    ++i;
                }
                if (!list.isEmpty()) continue;
                iterator.remove();
                continue;
            }
            FrameCallback frameCallback = (FrameCallback)CollectionUtils.firstOrNull(list);
            Bitmap bitmap = null;
            if (frameCallback != null) {
                Reference reference = frameCallback.bitmapRef;
                if (reference != null) {
                    bitmap = (Bitmap)reference.get();
                }
            }
            if (bitmap != null) continue;
            iterator.remove();
        }
    }

    @Override
    public boolean isFeatureRequired(String string, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        // Both feature checks answer straight from the platform CodecCapabilities for the named
        // feature.
        return codecCapabilities.isFeatureRequired(string);
    }

    @Override
    public int getCodecCount() {
        // Fills data the same way getCodecInfoAt does, so either call may come first.
        if ((MediaCodecInfo[])this.data == null) {
            this.data = new MediaCodecList(this.position).getCodecInfos();
        }
        return ((MediaCodecInfo[])this.data).length;
    }

    public boolean hasMore() {
        // True while position is below the size of the list in data.
        return this.position < ((ArrayList) this.data).size();
    }

   public final int readBit() {
      int position = this.position;
      byte[] bytes = (byte[])this.data;
      // Past the last bit, it throws IllegalArgumentException and leaves position unchanged.
      if (position >= bytes.length * 8) {
         throw new IllegalArgumentException("Failed requirement.");
      }
      // Bits are read most significant first: position 10 reads byte 1 shifted right by 7 - 2 = 5,
      // which is its third-highest bit.
      int bit = bytes[position / 8] >>> 7 - position % 8 & 1;
      this.position = position + 1;
      return bit;
   }

    @Override
    public void signalEndOfInput() {
        CropRect cropRect = (CropRect)this.data;
        int n = this.position;
        StreamRegistry registry = cropRect.streams;
        synchronized (registry) {
            boolean allEnded;
            ((StreamState)registry.states.get(n)).ended = true;
            int index = 0;
            while (true) {
                // Stops at the first stream that has not ended; allEnded is true only if every
                // state has ended.
                if (index < registry.states.size()) {
                    if (!((StreamState)registry.states.get(index)).ended) {
                        allEnded = false;
                        break;
                    }
                    ++index;
                    continue;
                }
                allEnded = true;
                break;
            }
            registry.allEnded = allEnded;
            // Only when stream 0's queue is empty: ending stream 0 calls advance. If every stream
            // has ended, the processor is flagged as input ended and either signals end on its
            // output or drains its pending work, then returns.
            if (((StreamState)registry.states.get(0)).queue.isEmpty()) {
                if (n == 0) {
                    registry.advance();
                }
                if (allEnded) {
                    CropRect processor = registry.owner.processor;
                    processor.inputEnded = true;
                    if (processor.pending.isEmpty()) {
                        FrameOutput output = processor.output;
                        output.signalEnd();
                    } else {
                        processor.drainPending();
                    }
                    return;
                }
            }
            // Otherwise, when a non-zero stream's queue holds exactly one entry, a StreamTask for
            // stream 0 goes to the registry's executor.
            if (n != 0 && ((StreamState)registry.states.get(n)).queue.size() == 1) {
                registry.executor.submit(new StreamTask(registry, 0));
            }
            return;
        }
    }

    @Override
    public boolean isFeatureSupported(String string, String object, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureSupported(string);
    }

    public int readBits(int count) {
      // count must be 0 to 31, so the sign bit is never filled. Bits 1, 0, 1 with count 3 give 5,
      // and a count of 0 returns 0 without reading anything.
      if (!(count >= 0 && count < 32)) {
         throw new IllegalArgumentException("Failed requirement.");
      } else {
         int value = 0;

         for (int index = 0; index < count; ++index) {
            value = value << 1 | this.readBit();
         }

         return value;
      }
   }

    public int readSe() {
      int codeNum = this.readUe();
      // Maps the unsigned code to a signed value: odd codes are positive and even codes are zero
      // or negative, so 1→1, 2→-1, 3→2, 4→-2.
      return (codeNum & 1) == 0 ? -(codeNum / 2) : (codeNum + 1) / 2;
   }

    @Override
    public boolean secureListedExplicitly() {
        return true;
    }

    /**
     * Unsigned Exp-Golomb: counts the zero bits before the first 1, then reads that many bits and
     * adds 2^n - 1. Bits 0 0 1 1 0 give two zeros, then 10 = 2, so 2 + 3 = 5; a leading 1 gives 0.
     */
    public int readUe() {
      int leadingZeroBits = 0;

      while (true) {
         int bit = this.readBit();
         if (bit != 0) {
            if (leadingZeroBits == 0) {
               return 0;
            }

            return this.readBits(leadingZeroBits) + ((1 << leadingZeroBits) - 1);
         }

         ++leadingZeroBits;
         // Thirty zeros at most keeps the result, at most 2^31 - 2, within a positive int.
         if (!(leadingZeroBits <= 30)) {
            throw new IllegalArgumentException("Failed requirement.");
         }
      }
   }

    // Reads an integer whose length in bytes is given by the leading zero bits of its first byte
    public long readVarInt(ExtractorInput extractorInput) {
        ByteStream scratch = (ByteStream)this.data;
        byte[] byArray = scratch.data;
        int index = 0;
        extractorInput.readFully(byArray, 0, 1, false);
        int firstByte = scratch.data[0] & 0xFF;
        // A zero first byte carries no length marker: Long.MIN_VALUE is returned and position does
        // not move.
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }
        int mask = 128;
        int extraBytes = 0;
        // Counts the zero bits above the first set bit; first byte 0x41 stops at mask 0x40 with
        // one extra byte, and extraBytes never goes above 7.
        while ((firstByte & mask) == 0) {
            mask >>= 1;
            ++extraBytes;
        }
        // The marker bit is cleared, so 0x41 keeps 0x01; each extra byte is then added big-endian,
        // so 0x41 0x23 gives 0x123 = 291.
        long value = firstByte & ~mask;
        extractorInput.readFully(scratch.data, 1, extraBytes, false);
        // index is raised before the read, so the bytes used are 1 through extraBytes, the ones
        // just filled.
        while (index < extraBytes) {
            ++index;
            value = (scratch.data[index] & 0xFF) + (value << 8);
        }
        // position adds up the bytes consumed: the first byte plus the extra ones.
        this.position = extraBytes + 1 + this.position;
        return value;
    }

    public Float frameRate(long timestamp) {
        // data holds the timestamp at which the window started and position the frames counted
        // since then, including that first one.
        Long previous = (Long)this.data;
        if (previous == null) {
            this.data = timestamp;
            this.position = 1;
            return null;
        }
        ++this.position;
        long elapsed = timestamp - previous;
        // Once 2,000,000,000 units have passed, it returns (frames - 1) × 10^9 / elapsed rounded
        // to one decimal and starts a new window. Starting at 0 with a 61st frame at 2,000,000,000
        // gives 60 × 10^9 / 2 × 10^9 = 30.0; earlier calls return null.
        if (elapsed >= 2000000000L && elapsed > 0L) {
            double d = (this.position - 1) * 1E09 / elapsed;
            this.data = timestamp;
            this.position = 1;
            return (float) (Math.rint(d * 10.0) / 10.0);
        }
        return null;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 13: {
                StringBuilder builder = new StringBuilder("AnimationResult(endReason=");
                // Kind 13 prints as an animation result: position 1 reads BoundReached, 2 reads
                // Finished and any other value reads null, followed by the state in data.
                int reason = this.position;
                return builder.append(reason != 1 ? reason != 2 ? "null" : "Finished" : "BoundReached").append(", endState=")
                        .append((AnimationState) this.data).append(')').toString();
            }
        }
    }

    /**
     * Adds a weakly held bitmap under key and keeps each list ordered from the largest size to the
     * smallest. Each call raises position; once it reaches 10, trimCache runs and resets it to 0,
     * so a trim happens on every eleventh call.
     */
    public synchronized void addBitmap(CaptureListener key, Bitmap bitmap, Map map, int n) {
        LinkedHashMap cache = (LinkedHashMap)this.data;
        Object entries = cache.get(key);
        if (entries == null) {
            entries = new ArrayList();
            cache.put(key, entries);
        }
        ArrayList list = (ArrayList)entries;
        // The identity hash is a quick filter before the reference itself is compared.
        int identityHashCode = System.identityHashCode(bitmap);
        FrameCallback entry = new FrameCallback(identityHashCode, new WeakReference<>(bitmap), map, n);
        int size = list.size();
        int i;
        for (i = 0; i < size; ++i) {
            FrameCallback existing = (FrameCallback)list.get(i);
            // The new entry goes before the first entry whose size is not larger; with sizes [300,
            // 100], n = 200 gives [300, 200, 100].
            if (n < existing.size) continue;
            // Only an entry for the same bitmap at that insertion point is replaced; a copy
            // elsewhere in the list stays.
            if (existing.identity == identityHashCode && existing.bitmapRef.get() == bitmap) {
                list.set(i, entry);
                break;
            }
            list.add(i, entry);
            break;
        }
        // Every existing entry is larger, or the list is empty, so the entry goes at the end.
        if (i >= size) {
            list.add(entry);
        }
        if (this.position++ >= 10) {
            this.trimCache();
        }
    }
}
