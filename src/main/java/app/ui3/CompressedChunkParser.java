/*
 * Decodes a byte stream into a list of MeshData and returns null on any malformed input. After a
 * zero header byte, seven skipped bytes and an encoding tag, the rest is either inflated or read
 * as is. It is then walked as length-prefixed chunks, and chunks with the mesh tag are decoded
 * through a BitReader over the same byte array. Each mesh holds a coordinate table, vertices of
 * five indices into that table, and bones that pick vertices; both kinds of index are stored as
 * zigzag deltas.
 */
package app.ui3;

import java.util.ArrayList;
import java.util.zip.Inflater;

import bitstream.BitReader;
import geometry.BoneData;
import media.ByteStream;
import media.InflateUtil;
import mesh.MeshData;

public abstract class CompressedChunkParser {
    public static ArrayList readChunks(ByteStream byteStream) {
        if (byteStream.readUnsignedByte() != 0) {
            return null;
        }
        byteStream.skipBytes(7);
        int encoding = byteStream.readInt();
        // Only two encoding tags are accepted: this one inflates the rest into a new stream that
        // replaces the input, the other reads the input directly, and any other tag returns null.
        if (encoding == 1684433976) {
            ByteStream inflated = new ByteStream();
            // True selects raw deflate with no zlib header; the finally block ends the inflater on
            // every path, including the early return.
            Inflater inflater = new Inflater(true);
            try {
                if (!InflateUtil.inflate(byteStream, inflated, inflater)) {
                    return null;
                }
                byteStream = inflated;
            } finally {
                inflater.end();
            }
        } else if (encoding != 1918990112) {
            return null;
        }
        ArrayList meshList = new ArrayList<>();
        int chunkStart = byteStream.position;
        int limit = byteStream.limit;
        while (chunkStart < limit) {
            // The chunk length is counted from the start of the length field. For example,
            // chunkStart 12 and length 40 give chunkEnd 52; a zero or negative length returns
            // null, which also keeps the loop from stalling.
            int chunkEnd = byteStream.readInt() + chunkStart;
            if (chunkEnd <= chunkStart || chunkEnd > limit) {
                return null;
            }
            // Chunks with any other tag are passed over by the seek to chunkEnd below.
            if (byteStream.readInt() == 1835365224) {
                MeshData mesh = null;
                int coordinateCount = byteStream.readInt();
                // Any failed bound check leaves mesh null.
                parse:
                if (coordinateCount >= 0 && coordinateCount <= 10000) {
                    float[] coordinates = new float[coordinateCount];
                    for (int index = 0; index < coordinateCount; index++) {
                        coordinates[index] = Float.intBitsToFloat(byteStream.readInt());
                    }
                    int vertexCount = byteStream.readInt();
                    if (vertexCount < 0 || vertexCount > 32000) {
                        break parse;
                    }
                    double log2 = Math.log(2.0d);
                    // The width fits a zigzag delta as large as the table: 100 coordinates give
                    // ceil(log2 200) = 8 bits.
                    int coordinateBits = (int) Math.ceil(Math.log(coordinateCount * 2.0d) / log2);
                    BitReader bitReader = new BitReader(byteStream.data, byteStream.data.length);
                    // BitReader positions count bits, so the byte position is multiplied by 8.
                    bitReader.setPosition(byteStream.position * 8);
                    float[] vertices = new float[vertexCount * 5];
                    // Each of the five components keeps its own running index, so component 3 of a
                    // vertex is a delta from component 3 of the vertex before, starting from 0.
                    int[] previousIndices = new int[5];
                    int vertexOffset = 0;
                    for (int vertex = 0; vertex < vertexCount; vertex++) {
                        for (int component = 0; component < 5; component++) {
                            // Indices are stored as zigzag-encoded deltas from the previous value.
                            int bits = bitReader.readBits(coordinateBits);
                            // Zigzag example: bits 5 decode to 2 ^ -1 = -3, and bits 4 decode to
                            // 2.
                            int coordinateIndex = ((bits >> 1) ^ -(bits & 1)) + previousIndices[component];
                            if (coordinateIndex >= coordinateCount || coordinateIndex < 0) {
                                break parse;
                            }
                            vertices[vertexOffset] = coordinates[coordinateIndex];
                            previousIndices[component] = coordinateIndex;
                            vertexOffset++;
                        }
                    }
                    // Rounds up to a byte boundary before the 32-bit bone count, so bit 83 becomes
                    // 88.
                    bitReader.setPosition((bitReader.getPosition() + 7) & ~7);
                    int boneCount = bitReader.readBits(32);
                    // Each bone header takes at least 48 bits, so the count cannot exceed what remains.
                    long remainingBits = (long) byteStream.data.length * 8 - bitReader.getPosition();
                    if (boneCount < 0 || boneCount > remainingBits / 48) {
                        break parse;
                    }
                    BoneData[] boneDataArr = new BoneData[boneCount];
                    for (int bone = 0; bone < boneCount; bone++) {
                        int firstValue = bitReader.readBits(8);
                        int secondValue = bitReader.readBits(8);
                        int pointCount = bitReader.readBits(32);
                        if (pointCount < 0 || pointCount > 128000) {
                            break parse;
                        }
                        // This is the same width rule, sized by the vertex count instead of the
                        // coordinate count.
                        int vertexBits = (int) Math.ceil(Math.log(vertexCount * 2.0d) / log2);
                        float[] positions = new float[pointCount * 3];
                        float[] textureCoordinates = new float[pointCount * 2];
                        // Unlike the per-component indices, a bone uses one running index across
                        // its points, and it restarts at 0 for each bone.
                        int vertexIndex = 0;
                        for (int point = 0; point < pointCount; point++) {
                            int bits = bitReader.readBits(vertexBits);
                            vertexIndex = ((bits >> 1) ^ -(bits & 1)) + vertexIndex;
                            if (vertexIndex < 0 || vertexIndex >= vertexCount) {
                                break parse;
                            }
                            int positionOffset = point * 3;
                            int sourceOffset = vertexIndex * 5;
                            positions[positionOffset] = vertices[sourceOffset];
                            positions[positionOffset + 1] = vertices[sourceOffset + 1];
                            positions[positionOffset + 2] = vertices[sourceOffset + 2];
                            int textureOffset = point * 2;
                            textureCoordinates[textureOffset] = vertices[sourceOffset + 3];
                            textureCoordinates[textureOffset + 1] = vertices[sourceOffset + 4];
                        }
                        // Components 0 to 2 of each chosen vertex go to positions, and components
                        // 3 and 4 go to texture coordinates.
                        boneDataArr[bone] = new BoneData(firstValue, secondValue, positions, textureCoordinates);
                    }
                    mesh = new MeshData(boneDataArr);
                }
                if (mesh == null) {
                    return null;
                }
                meshList.add(mesh);
            }
            // The BitReader never moves byteStream, so this seek is what moves past a mesh chunk.
            byteStream.setPosition(chunkEnd);
            chunkStart = chunkEnd;
        }
        // An empty payload yields an empty list rather than null.
        return meshList;
    }
}
