/*
 * Round-trips each packet kind through serialize and PacketResolver, and checks the inputs that
 * must fail. UltraPacket fields must return in the order added with their type tags and values.
 * StringPacket and LitePacket must keep ids, messages and each supported value type. An empty
 * buffer, an unknown packet or field type byte, or truncated data must resolve to null. A
 * StringPacket length running past its data must make deserialize throw IllegalArgumentException.
 */
package me.brilanix.syntaxjasonapi.networking.packet;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import me.brilanix.syntaxjasonapi.networking.packet.types.LitePacket;
import me.brilanix.syntaxjasonapi.networking.packet.types.StringPacket;
import me.brilanix.syntaxjasonapi.networking.packet.types.UltraPacket;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PacketDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PrimitiveDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.BooleanPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.DoublePacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.FloatPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.IntPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.JsonStringPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.StringListPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.StringPacketData;

class PacketTest {

    @Test
    void ultraPacketResolvesWithEveryFieldTypeInOrder() {
        UltraPacket packet = PacketFactory.createUltraPacket();
        // One field per PrimitiveDataType, added in the enum's declaration order, so the resolved
        // types must equal PrimitiveDataType.values() exactly, all seven of them.
        packet.addDataField(new IntPacketData(-5));
        packet.addDataField(new DoublePacketData(2.5));
        packet.addDataField(new StringPacketData("grüße"));
        packet.addDataField(new StringListPacketData(List.of("a", "", "ccc")));
        packet.addDataField(new JsonStringPacketData("{\"k\":1}"));
        packet.addDataField(new BooleanPacketData(true));
        packet.addDataField(new FloatPacketData(1.25f));

        UltraPacket resolved = assertInstanceOf(UltraPacket.class, PacketResolver.resolve(packet.serialize()));
        List<PacketDataType<?>> fields = resolved.getDataFields();
        assertEquals(List.of(PrimitiveDataType.values()), fields.stream().map(PacketDataType::getType).toList());
        assertEquals(List.of(-5, 2.5, "grüße", List.of("a", "", "ccc"), "{\"k\":1}", true, 1.25f),
                fields.stream().map(PacketDataType::getValue).toList());
    }

    @Test
    void ultraPacketWithUnknownFieldTypeResolvesToNull() {
        UltraPacket packet = new UltraPacket();
        packet.addDataField(new IntPacketData(1));
        byte[] bytes = packet.serialize();
        // Byte 1 of this one-field packet is overwritten with values().length, a field type tag
        // one past the last one, and resolve must then return null.
        bytes[1] = (byte) PrimitiveDataType.values().length;
        assertNull(PacketResolver.resolve(bytes));
    }

    @Test
    void stringPacketRoundTripAndCorruptLength() {
        StringPacket packet = PacketFactory.createStringPacket(42, "hello wörld");
        StringPacket read = new StringPacket();
        read.deserialize(packet.serialize());
        assertEquals(42, read.getId());
        assertEquals("hello wörld", read.getMessage());

        // Twelve bytes: one byte 0, the int 1, the int 500 and three zero bytes. Only three bytes
        // follow the 500, so deserialize must reject it.
        byte[] corrupt = ByteBuffer.allocate(12).put((byte) 0).putInt(1).putInt(500).array();
        assertThrows(IllegalArgumentException.class, () -> new StringPacket().deserialize(corrupt));

        // A negative id and 1 << 24 (16,777,216) must both come back unchanged after resolving.
        for (int id : new int[] {-1, 1 << 24}) {
            StringPacket resolved = assertInstanceOf(StringPacket.class,
                    PacketResolver.resolve(PacketFactory.createStringPacket(id, "m").serialize()));
            assertEquals(id, resolved.getId());
        }
    }

    @Test
    void litePacketRoundTripWithEveryValueType() {
        LitePacket packet = PacketFactory.createLitePacket(256);
        packet.addKeyValue("s", "text");
        packet.addKeyValue("i", 300);
        packet.addKeyValue("b", true);
        packet.addKeyValue("f", 1.5f);
        packet.addKeyValue("d", -0.25);
        packet.addKeyValue("bytes", new byte[] {1, 2, 3});
        // The 400-character value must come back at its full length.
        packet.addKeyValue("long", "x".repeat(400));

        LitePacket read = assertInstanceOf(LitePacket.class, PacketResolver.resolve(packet.serialize()));
        assertEquals("text", read.getValueByKey("s"));
        // getValueByKeyAs gives an Optional of the value when it has the asked type, and
        // Optional.empty for a missing key.
        assertEquals(Optional.of(300), read.getValueByKeyAs("i", Integer.class));
        assertEquals(true, read.getValueByKey("b"));
        assertEquals(1.5f, read.getValueByKey("f"));
        assertEquals(-0.25, read.getValueByKey("d"));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) read.getValueByKey("bytes"));
        assertEquals(400, read.getValueByKeyAs("long", String.class).orElseThrow().length());
        assertEquals(Optional.empty(), read.getValueByKeyAs("missing", String.class));
    }

    @Test
    void litePacketRejectsUnsupportedValueTypeAndTruncatedBytes() {
        LitePacket packet = PacketFactory.createLitePacket(256);
        // A List is not a supported value type, so serialize throws instead of writing it.
        packet.addKeyValue("list", List.of(1));
        assertThrows(IllegalArgumentException.class, packet::serialize);

        LitePacket floatPacket = PacketFactory.createLitePacket(256);
        floatPacket.addKeyValue("f", 1.5f);
        byte[] bytes = floatPacket.serialize();
        // Cutting two bytes off the float value leaves it incomplete, and resolving must return
        // null rather than throw.
        assertNull(PacketResolver.resolve(Arrays.copyOf(bytes, bytes.length - 2)));
    }

    @Test
    void resolverRejectsEmptyBufferAndBadTypeByte() {
        // An empty buffer, a type byte one past the last PacketType, and 0xFF must each resolve to
        // null.
        assertNull(PacketResolver.resolve(ByteBuffer.allocate(0)));
        assertNull(PacketResolver.resolve(new byte[] {(byte) PacketType.values().length, 0}));
        assertNull(PacketResolver.resolve(new byte[] {(byte) 0xFF, 0}));
    }

    @Test
    void resolverReadsFromPositionToLimit() {
        // One junk byte 9 comes first and position(1) skips it, while flip puts the rest of the
        // 1024-byte buffer past the limit, so only the packet lies between position and limit.
        ByteBuffer received = ByteBuffer.allocate(1024).put((byte) 9);
        received.put(PacketFactory.createStringPacket(5, "five").serialize()).flip().position(1);
        StringPacket packet = assertInstanceOf(StringPacket.class, PacketResolver.resolve(received));
        assertEquals("five", packet.getMessage());
    }

    @Test
    void factoryCreatesEachType() {
        // StringPacket maps to DEFAULT, LitePacket to CUSTOM and UltraPacket to ULTRA.
        assertEquals(PacketType.DEFAULT, PacketFactory.createStringPacket(1, "m").getType());
        assertEquals(PacketType.CUSTOM, PacketFactory.createLitePacket(64).getType());
        assertEquals(PacketType.ULTRA, PacketFactory.createUltraPacket().getType());
    }
}
