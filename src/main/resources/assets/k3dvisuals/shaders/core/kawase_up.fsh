#version 150

// Dual Kawase upsample: four edge taps and four diagonal ones, weighted twice.
uniform sampler2D Sampler0;
uniform vec2 HalfPixel;
uniform float Offset;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec2 o = HalfPixel * Offset;
    vec3 sum = texture(Sampler0, texCoord + vec2(-o.x * 2.0, 0.0)).rgb + texture(Sampler0, texCoord + vec2(o.x * 2.0, 0.0)).rgb;
    sum += texture(Sampler0, texCoord + vec2(0.0, o.y * 2.0)).rgb + texture(Sampler0, texCoord + vec2(0.0, -o.y * 2.0)).rgb;
    sum += (texture(Sampler0, texCoord + o).rgb + texture(Sampler0, texCoord - o).rgb) * 2.0;
    sum += (texture(Sampler0, texCoord + vec2(o.x, -o.y)).rgb + texture(Sampler0, texCoord + vec2(-o.x, o.y)).rgb) * 2.0;
    fragColor = vec4(sum / 12.0, 1.0);
}
