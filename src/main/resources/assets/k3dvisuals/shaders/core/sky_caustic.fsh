#version 150

uniform vec2 uResolution;
uniform float uTime;
uniform float uFov;
uniform vec2 uCameraDir; // yaw, pitch in radians
uniform vec3 uColor;
uniform float uAlpha;
uniform float uSpeed;
uniform float uScale;
uniform float uIntensity;
uniform vec3 uSkyZenith;
uniform vec3 uSkyHorizon;
uniform vec3 uNebColor1;
uniform vec3 uNebColor2;
uniform float uNebIntensity;
uniform vec3 uStarColor;

out vec4 fragColor;

// The direction this pixel looks in, from the screen position, field of view and camera angles.
vec3 viewDirection() {
    vec2 ndc = gl_FragCoord.xy / uResolution * 2.0 - 1.0;
    float t = tan(radians(uFov) * 0.5);
    vec3 d = normalize(vec3(ndc.x * t * uResolution.x / uResolution.y, ndc.y * t, -1.0));
    d = vec3(d.x, d.y * cos(-uCameraDir.y) - d.z * sin(-uCameraDir.y), d.y * sin(-uCameraDir.y) + d.z * cos(-uCameraDir.y));
    return vec3(d.x * cos(uCameraDir.x) + d.z * sin(uCameraDir.x), d.y, -d.x * sin(uCameraDir.x) + d.z * cos(uCameraDir.x));
}

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

float noise(vec2 p) {
    vec2 i = floor(p), f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), f.x), mix(hash(i + vec2(0.0, 1.0)), hash(i + 1.0), f.x), f.y);
}

vec3 sky(vec3 d) {
    return mix(uSkyHorizon, uSkyZenith, clamp(d.y, 0.0, 1.0));
}

// Bright caustic lines, as light through water.
void main() {
    vec3 d = viewDirection();
    vec2 p = d.xz / max(abs(d.y), 0.05) * uScale * 4.0;
    float t = uTime * uSpeed;
    float lines = pow(1.0 - abs(sin(noise(p + t) * 6.2831853 + noise(p * 1.7 - t) * 3.0)), 8.0);
    fragColor = vec4(sky(d) + uColor * lines * uIntensity * 6.0, uAlpha);
}
